// Stand-in for the vendor SDK's board page: its picture (a file in the app's storage) and elements.
package com.norravo.crminterface.model;

import java.io.File;
import java.util.ArrayList;

public class PageData {
    public ArrayList<WBElementData> elementList = new ArrayList<>();
    public String imgResourceID = "", imgFilePath = "";
    public int pageNo;

    // pictures are already in the app's storage: nothing to fetch
    public void preDownloadFile(boolean b) {}

    public boolean checkFilesDownload(boolean b) { return imgFilePath.isEmpty() || new File(imgFilePath).exists(); }
}
