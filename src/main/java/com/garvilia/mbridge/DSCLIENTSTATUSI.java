package com.garvilia.mbridge;

/**
 * Callback used to report progress and completion of a file transfer.
 */
public interface DSCLIENTSTATUSI
{
   /**
    * This method is called to tell the client to display that status, like
    * the following:
    * <br> Transferring file (file name):
    * <br> X of Y bytes read
    * @param  fileName The file name of the file being processed.
    * @param  bytesRead The number of bytes read so far.
    * @param  totalBytes The total number of bytes to be read.
    */
   public void FileProcessed (final String fileName,
                              final int bytesRead,
                              final int totalBytes);

   /**
    * Call whenever the file has finished processing, either successful,
    * canceled, or failed.
    * @param  canceled Whether the processing was canceled.
    */
   public void FileProcessFinished (final boolean canceled);
}
