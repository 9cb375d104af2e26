/*
 * Writes files and directories into one zip archive. createZipForFiles opens the archive stream,
 * skips null or missing inputs and passes each one to zipEntry, which recurses into directories
 * and copies each regular file through a buffer of BufferSize bytes. main zips the single path in
 * the second argument into the archive named by the first.
 */
package eu.calbetor.Cacao.Components.Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.apache.log4j.Logger;

/**
 * Class to hold utility methods regarding zip operations.
 * 
 */
public class ZipUtil {

	private static Logger logger = Logger.getLogger(ZipUtil.class);
	/**
	 * Read on each zipEntry call, so setBufferSize affects later zips; a new array of this size is
	 * allocated for every file.
	 */
	private int BufferSize = 10240000;

	public void setBufferSize(int bufferSize) {
		BufferSize = bufferSize;
	}


	public static void main(String [] args) {
		File zipFile=new File(args[0]);
		File [] filesToBeZipped=new File [1];
		filesToBeZipped[0]=new File (args[1]);
		ZipUtil zipper=new ZipUtil();
		zipper.createZipForFiles(zipFile, filesToBeZipped);
	}

	public void createZipForFiles(File zipFile, File [] filesToBeZipped)
	{
		try {


			FileOutputStream stream = new FileOutputStream(zipFile);

			ZipOutputStream out = new ZipOutputStream(stream);

			for(int i=0; i<filesToBeZipped.length; i++) {


				if (filesToBeZipped[i] == null || !filesToBeZipped[i].exists())
					continue;

				logger.debug("Adding " + filesToBeZipped[i].getName());

				zipEntry(zipFile, filesToBeZipped[i], out, "");
			}
			out.close();
			stream.close();

			logger.info("Succesfully zipped " +filesToBeZipped+ " in " + zipFile.getAbsolutePath());

		} catch(Exception e) {
			logger.error("Error: "+e);
		}
	}

	/**
	 * Utility Method to recursively zip a file or directory
	 * @param zipFile
	 * @param entryFile
	 * @param out
	 * @param baseDir
	 */
	private void zipEntry(File zipFile, File entryFile, ZipOutputStream out, String baseDir) throws Exception {
		if (entryFile.isDirectory()) {
			File[] files = entryFile.listFiles();
			for (File f : files) {
				// Entry paths use '/', as zip tools expect, on every platform.
				zipEntry(zipFile, f, out, baseDir+entryFile.getName()+'/');
			}
			return;
		}

		// A file a.txt inside a top-level directory docs gets base "docs/" and entry name
		// "docs/a.txt"; a top-level file uses its bare name.
		ZipEntry zipAdd = new ZipEntry(baseDir+entryFile.getName());
		out.putNextEntry(zipAdd);
		int count = 0;
		byte data[] = new byte[BufferSize];
		FileInputStream in = new FileInputStream(entryFile.getAbsolutePath());
		// Only count bytes are written, since the last read usually fills just part of the buffer.
		while ((count = in.read(data, 0, BufferSize)) != -1) {
			out.write(data, 0, count);
		}
		in.close();
		out.closeEntry();
	}
}
