package app.data;

import app.floating.model.VideoItem;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The video lists shared by the scanner, the list screens and the player. VideoScanner fills
 * allVideos and folderMap, filterFavorites rebuilds favouriteVideos, and a folder tap sets
 * selectedFolderVideos.
 */
public class VideoLists {
    public static ArrayList<VideoItem> allVideos;
    public static ArrayList<VideoItem> favouriteVideos;
    public static ArrayList<VideoItem> selectedFolderVideos;
    public static ArrayList<VideoItem> folderVideos;
    public static HashMap<String, ArrayList<VideoItem>> folderMap;
}
