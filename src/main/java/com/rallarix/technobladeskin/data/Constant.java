/*
 * Joins WEB_URL, a folder and a file name, so WEB_URL must end in a slash: a base ending in / plus
 * pigking.png gives the base followed by uploads/skin/pigking.png.
 */
package com.rallarix.technobladeskin.data;

public class Constant {

    /**
     * The skin's 2D picture, shown on the detail screen.
     */
    public static String getURLimgSkin(String image) {
        return AppConfig.WEB_URL + "uploads/preview/" + image;
    }

    /**
     * The skin's 64x64 texture, which the 3D page draws and the game takes.
     */
    public static String getURLimgWallpaper(String image) {
        return AppConfig.WEB_URL + "uploads/skin/" + image;
    }
}
