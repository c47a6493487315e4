package com.sytelix.orthocon;

/**
 * A document of the guidelines and textbooks lists.
 */
public class Pdf {
    String fileName = "";
    String fileURL = "";

    public String getFileName() {
        return fileName;
    }

    public String getFileURL() {
        return fileURL;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setFileURL(String fileURL) {
        this.fileURL = fileURL;
    }

    /** The list rows show the file name. */
    @Override
    public String toString() {
        return fileName;
    }
}
