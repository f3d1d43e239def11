package com.belberio.android.sdk.end.djitads;

import java.io.File;

class FileUtils {

	static File createDirectory(String path){

		File directory = new File(path);
		// mkdirs returns false when the directory already exists, so isDirectory covers that case;
		// a plain file at the path throws.
		if(!(directory.mkdirs() || directory.isDirectory())){
			throw new IllegalStateException("Cannot create directory at " + directory.getAbsolutePath());
		}

		return directory;
	}

	/**
	 * Delete recursively each file and each directory
	 * @param dir to delete
	 * @return true if successful, false otherwise
	 */
	static boolean deleteRecursively(File dir) {
		if(!dir.exists()){
			return true;
		}

		// listFiles returns null for a plain file or an I/O error; such entries are deleted
		// directly.
		File[] children = dir.listFiles();
		if(children == null || children.length == 0){
			return dir.delete();
		}

		for (File child : children) {
			boolean success = deleteRecursively(child);

			// Stops at the first failure; children already deleted stay deleted.
			if (!success) {
				return false;
			}
		}

		return dir.delete();
	}

}
