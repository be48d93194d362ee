/*
 * Six plain constants, with no fields, constructors or methods of their own.
 */
package app.floating.model;

public enum VideoListType {
    folderFragment,
    selectedFolderFragment,
    allVideosFragment,
    favourtiesFragment,
    inAppFragment,
    policyFragment
}
