package com.samsung.store.pick.detail;

import com.samsung.common.model.pick.PickArticle;

/**
 * Pick Detail List article item
 */
public class PickArticleItem extends PickDetailListItem {
    private String articleId;
    private String articleTitle;
    private String description;
    private String imageUrl;
    private String imageWidth;
    private String imageHeight;

    /**
     * Creates an item from the given article.
     *
     * @param article source article
     */
    public PickArticleItem(PickArticle article) {
        // Values are copied once at construction. Later changes to the article are not reflected
        // here.
        articleId = article.getArticleId();
        articleTitle = article.getArticleTitle();
        description = article.getDescription();
        imageUrl = article.getImageUrl();
        imageWidth = article.getImageWidth();
        imageHeight = article.getImageHeight();

        // The image position decides the holder type, and the holder type decides which layout and
        // span the grid uses for this item.
        holderType = PickDetailHolderType.create(article.getImagePos());
    }

    /**
     * get article title
     */
    public String getArticleTitle() {
        return articleTitle;
    }

    /**
     * get article description
     */
    public String getDescription() {
        return description;
    }

    /**
     * get article image url
     */
    public String getImageUrl() {
        return imageUrl;
    }

    /**
     * get image width value, 1 when not set
     */
    public int getImageWidthValue() {
        // Empty or null width falls back to 1 so the height/width ratio never divides by zero. Any
        // other value must be a plain integer string, or Integer.parseInt throws
        // NumberFormatException.
        return (imageWidth == null || imageWidth.isEmpty()) ? 1 : Integer.parseInt(imageWidth);
    }

    /**
     * get image height value, 1 when not set
     */
    public int getImageHeightValue() {
        // Same fallback as the width. With both values missing the ratio is 1/1, a square image.
        return (imageHeight == null || imageHeight.isEmpty()) ? 1 : Integer.parseInt(imageHeight);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String toString() {
        // Used for debug logging in the view holder. The label still reads
        // PickDetailListArticleItem.
        return "PickDetailListArticleItem{" +
                "articleId='" + articleId + '\'' +
                ", articleTitle='" + articleTitle + '\'' +
                ", description='" + description + '\'' +
                ", imageUrl='" + imageUrl + '\'' +
                ", imageWidth='" + imageWidth + '\'' +
                ", imageHeight='" + imageHeight + '\'' +
                '}';
    }

}
