/*
 * Quick-recall card whose image address is the storage base followed by imageId.
 */
package com.rallatra.gyaanschool.graphql;

import java.io.Serializable;

public class QuickRecall implements Serializable {
    public int id;
    public String title;
    public String imageId;
    public String getImageUrl() { return GraphQl.getStorageUrl() + imageId; }
}
