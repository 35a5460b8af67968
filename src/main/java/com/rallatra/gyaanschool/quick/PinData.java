/*
 * Builds a fixed list of five PinModel entries, pairing the same drawable with the first five
 * captions from a literal array.
 */
package com.rallatra.gyaanschool.quick;

import com.rallatra.gyaanschool.R;

import java.util.ArrayList;
import java.util.List;

public class PinData {
    public static List<PinModel>getPinList(){
        List<PinModel>modelList=new ArrayList<>();
        int image[]={R.drawable.quickrevision,R.drawable.quickrevision,
                R.drawable.quickrevision,R.drawable.quickrevision,R.drawable.quickrevision};
        String name[]={"Stylish Headphones",
                "Graphic Designing by Alexa. View full at behance","Buy new head phones at just $20",
                "Buy guitar at very low price","Profiles","Settings UI design","Music Concert",
                "Graphic Designing by Alexa. View full at behance","Buy new head phones at just $20",
                "Clean photoshoot","Profiles","Settings UI design"};
        // The bound of five matches the image array. The name array is longer, so only its first
        // five captions are used.
        for (int i=0;i<5;i++){
            PinModel model=new PinModel();
            model.setImage(image[i]);
            model.setName(name[i]);
            modelList.add(model);

        }
        return modelList;
    }


}
