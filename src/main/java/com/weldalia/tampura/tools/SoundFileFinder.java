package com.weldalia.tampura.tools;

import com.weldalia.tampura.config.TampuraPreferences;
import com.cycling74.max.MaxSystem;

import java.io.File;
import java.io.FileFilter;
import java.util.Hashtable;

import jka.mxj.MaxObject;

public class SoundFileFinder extends MaxObject{
	/**
	 * Cache from search key to resolved path, shared by all instances and never cleared.
	 */
	private final static Hashtable resolvedPaths=new Hashtable();
	private final static FileFilter soundFileFilter= new FileFilter(){
		public boolean accept(File f){
			try {
				if(f.isDirectory()) return true;
				String fn=f.getCanonicalPath().toLowerCase();
				return f.canRead() && f.isFile() && (
						fn.endsWith(".aif") ||
						fn.endsWith(".aiff") ||
						fn.endsWith(".spcmi") 
					);
			} catch (Exception e) {
			}
			return false;
		}
	};
		


	public SoundFileFinder(){
		declareIO(1, 2);
        setInletAssist(0,"Commande");
        setOutletAssist(0,"Nom du fichier trouvé en sortie. Aucune sortie si non trouvée");
        setOutletAssist(1,"Nom du fichier au format Java");
	}
	
	public void search(String name){
		if(outputCached(name)) return;
		// A colon after the first character is taken as a full path and output as it is.
		if(name.indexOf(':')>0){ // contains ':' so it can be a full path 
			cacheAndOutput(name, name);
			return;
		}
		// Names starting with "::" are passed on unchanged and not cached.
		if(name.startsWith("::")){// filename handled by java so pass as is
			outputUnresolved(name);
			return;
		}
		String key=name;
		// remove folder if full path
		name=new File(name).getName();
		File parent=TampuraPreferences.getDefaultSamplesFolder();
		if(!parent.exists()){
			error("Impossible to find file "+name+" in "+parent.getAbsolutePath()+" as base folder is not found");
			return;
		}
		// look in the base folder
		File check=new File(parent,name);
		if(check.exists()){
			resolveFile(key, check);
			return;
		}
		check=findFileInTree(parent,name);
		if(check!=null){
			resolveFile(key, check);
			return;
		}
		error("Impossible to find file "+name+" in "+parent.getAbsolutePath()+" and subfolders");
	}

	/** @return true if file path for name was found in cache */
	private boolean outputCached(String name) {
		String cacheName=(String) resolvedPaths.get(name);
		if(cacheName!=null){
			outputPath(cacheName);
			return true;
		}
		return false;
	}

	private void cacheAndOutput(String key, String fullPath) {
		resolvedPaths.put(key, fullPath);
		outputPath(fullPath);
	}

	private void outputPath(String maxPath) {
		// output native path
		outlet(1,MaxSystem.maxPathToNativePath(maxPath));
		// output Max path
		outlet(0,maxPath);
	}

	// output name for those that are managed by java directly
	private void outputUnresolved(String name) {
		outlet(1,name);
		outlet(0,name);
	}


	private void resolveFile(String key, File check) {
		String fullPath=MaxObject.conformFileName(check);
		cacheAndOutput(key, fullPath);
	}

	// searches dir and its subfolders for a file with the given name
	private File findFileInTree(File dir, String name) {
		File result=null;
		File[] children=dir.listFiles(soundFileFilter);
		if(children==null) return null;
		int i=0;
		while(i<children.length && (result==null)){
			File each=children[i];
			if(each.isDirectory()){
				result=findFileInTree(each,name);
			}else if(each.getName().equals(name)){
				return each;
			}
			i++;
		}
		return result;
	}

}
