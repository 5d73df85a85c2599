/*
 * Groups images under one bucket name, with a count and a selection flag.
 */
package com.dorsator.cxy.model;

import java.util.List;

public class ImageBucket {
    public int count = 0;
    public boolean selected = false;
    public String bucketName;
    public List<ImageItem> imageList;
}
