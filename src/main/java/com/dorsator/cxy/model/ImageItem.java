/*
 * Serializable record of one image: its id, thumbnail and source paths, and a selection flag.
 */
package com.dorsator.cxy.model;

import java.io.Serializable;

public class ImageItem implements Serializable {

    public String imageId;
    public String thumbnailPath;
    public String sourcePath;
    public boolean isSelected = false;

    private static final long serialVersionUID = -7188270558443739436L;
}
