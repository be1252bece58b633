/*
 * Holds the icon style list from an HTTP response: the outer object wraps a list of IconStyles,
 * each with string colors, sizes, background settings, a handler name and images, plus an int
 * fontSize. Every field has a getter and a setter, and nearly all strings start as empty strings
 * rather than null. The same values, under snake_case names, make up an IconStyleEntity row.
 */
package com.dalravex.assistance_core.httpbaen;

import java.util.ArrayList;
import java.util.List;

/**
 * 图标按钮样式(APP_ICON_STYLE)
 * iconStyle : [{uuid, defColor, heightColor, fontSize, backgroundColor, backgroundSize,
 * backgroundType, selectColor, handlerName, actionItemImage, newsImage}]
 * 颜色为不带#的ARGB十六进制, 图标为字体编码如 0000E65E
 */
public class AppIconStyleEntity {

    /**
     * Starts as an empty list, so getIconStyle returns a usable list until setIconStyle replaces
     * it; the setter keeps the caller's list itself, so later changes to that list show up here.
     */
    private List<IconStyles> iconStyle = new ArrayList<>();

    public List<IconStyles> getIconStyle() {
        return iconStyle;
    }

    public void setIconStyle(List<IconStyles> iconStyle) {
        this.iconStyle = iconStyle;
    }

    @Override
    public String toString() {
        // String concatenation calls the list's toString, which in turn calls IconStyles.toString
        // for each element.
        return "AppIconStyleEntity{" +
                "iconStyle=" + iconStyle +
                '}';
    }

    public static class IconStyles {

        private String uuid = "";
        private String defColor = "";
        private String heightColor = "";
        /**
         * Primitive int, so a style whose font size was never set reads 0 rather than null.
         */
        private int fontSize;
        private String backgroundColor = "";
        private String backgroundSize = "";
        private String backgroundType = "";
        private String selectColor = "";
        private String handlerName = "";
        /**
         * Unlike the fields around it, this one has no empty-string default, so getActionItemImage
         * returns null on an object where it was never set.
         */
        private String actionItemImage;
        private String newsImage = "";

        public String getUuid() {
            return uuid;
        }

        public void setUuid(String uuid) {
            this.uuid = uuid;
        }

        public String getDefColor() {
            return defColor;
        }

        public void setDefColor(String defColor) {
            this.defColor = defColor;
        }

        public String getHeightColor() {
            return heightColor;
        }

        public void setHeightColor(String heightColor) {
            this.heightColor = heightColor;
        }

        public int getFontSize() {
            return fontSize;
        }

        public void setFontSize(int fontSize) {
            this.fontSize = fontSize;
        }

        public String getBackgroundColor() {
            return backgroundColor;
        }

        public void setBackgroundColor(String backgroundColor) {
            this.backgroundColor = backgroundColor;
        }

        public String getBackgroundSize() {
            return backgroundSize;
        }

        public void setBackgroundSize(String backgroundSize) {
            this.backgroundSize = backgroundSize;
        }

        public String getBackgroundType() {
            return backgroundType;
        }

        public void setBackgroundType(String backgroundType) {
            this.backgroundType = backgroundType;
        }

        public String getSelectColor() {
            return selectColor;
        }

        public void setSelectColor(String selectColor) {
            this.selectColor = selectColor;
        }

        public String getHandlerName() {
            return handlerName;
        }

        public void setHandlerName(String handlerName) {
            this.handlerName = handlerName;
        }

        public String getActionItemImage() {
            return actionItemImage;
        }

        public void setActionItemImage(String actionItemImage) {
            this.actionItemImage = actionItemImage;
        }

        public String getNewsImage() {
            return newsImage;
        }

        public void setNewsImage(String newsImage) {
            this.newsImage = newsImage;
        }

        @Override
        public String toString() {
            // Lists only uuid, defColor, handlerName, actionItemImage and newsImage; heightColor,
            // fontSize, the background settings and selectColor do not appear in this text.
            return "IconStyles{" +
                    "uuid='" + uuid + '\'' +
                    ", defColor='" + defColor + '\'' +
                    ", handlerName='" + handlerName + '\'' +
                    ", actionItemImage='" + actionItemImage + '\'' +
                    ", newsImage='" + newsImage + '\'' +
                    '}';
        }
    }
}
