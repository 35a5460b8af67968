/*
 * Robolectric tests of model helpers. Without a video, a Question's thumbnail and YouTube code and
 * a Chapter's thumbnail are empty strings, and once a video is set they are built from its
 * youtubeUrl. The tests also check concept-video and quick-recall image URLs, an empty note's
 * content, the sample pin count and the palette of a solid bitmap.
 */
package com.rallatra.gyaanschool.graphql;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.rallatra.gyaanschool.chapter.ChapterMenuAdapter;
import com.rallatra.gyaanschool.quick.PinData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class ModelTest {

    /** The models' thumbnail and URL helpers, with and without a video. */
    @Test
    public void thumbnailsAndUrls() {
        Question question = new Question();
        assertEquals("", question.getThumbnail());
        assertEquals("", question.getQuestionYoutubeCode());
        Video video = new Video();
        video.youtubeUrl = "abc";
        question.videos = new Video[]{video};
        // The same id gives different results. A Question builds the i.ytimg.com maxresdefault URL
        // from it, while a Chapter's thumbnail is the bare id abc.
        assertEquals("https://i.ytimg.com/vi/abc/maxresdefault.jpg", question.getThumbnail());
        assertEquals("abc", question.getQuestionYoutubeCode());

        Chapter chapter = new Chapter();
        assertEquals("", chapter.getThumbnail());
        chapter.video = video;
        assertEquals("abc", chapter.getThumbnail());

        ConceptVideo conceptVideo = new ConceptVideo();
        conceptVideo.videoId = "xyz";
        assertEquals("https://img.youtube.com/vi/xyz/1.jpg", conceptVideo.getThumbnail());

        QuickRecall quickRecall = new QuickRecall();
        quickRecall.imageId = "qr1.png";
        // A quick recall image URL is GraphQl's storage URL with the imageId appended.
        assertEquals(GraphQl.getStorageUrl() + "qr1.png", quickRecall.getImageUrl());
        assertEquals("", new Notes().getContent());
    }

    /** The sample pin list and the palette of a bitmap. */
    @Test
    public void pinListAndPalette() {
        assertEquals(5, PinData.getPinList().size());
        Bitmap bitmap = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(200, 24, 24));
        // A bitmap filled with one colour must give that colour as the dominant one; 0 is only the
        // fallback when there is no swatch. The adapter is built with an empty list and null just
        // to reach createPaletteSync.
        assertEquals(Color.rgb(200, 24, 24), new ChapterMenuAdapter(new ArrayList<>(), null)
                .createPaletteSync(bitmap).getDominantColor(0));
    }
}
