/*
 * Extends the library's attribute storage object with this application's settings folder, file
 * extension and file description, and adds built-in presets for tampura, metronome (tal) and
 * shruti. The apply methods take a 1-based index, ignore 0 and below, and pass the matching
 * AttrKey to applyPreset or applyPresetAt. demo loads a settings file from the default samples
 * folder on a background thread.
 */
package com.weldalia.tampura.tools;

import com.weldalia.tampura.config.TampuraPreferences;
import com.weldalia.tampura.config.TampuraPreferencesFull;

import galronor.tools.PlatformSpecific;

import app.resources.ManualMessages;

import jka.mem.AttrKey;
import jka.mem.PersistentSettings;

import java.io.File;

public class JattrstorageFile extends jka.mem.JattrstorageFile {
	/**
	 * Outlet indices used only for the assist texts set in the constructor.
	 */
	private static final int TAMPURA_OUTLET = 3;
	private static final int METRO_OUTLET = 4;
	private static final int SHRUTI_OUTLET=5;
	
	static{
		// Static initializers run in textual order, so the manual strings are registered before
		// the preset arrays are built and before any instance can call ManualMessages.getString.
		ManualMessages.registerManualStrings();
	}
	
	/**
	 * Index n given to applyPredefined selects entry n-1 here.
	 */
	private static final AttrKey[] tampuraPresets=new AttrKey[]{
			new AttrKey(1,"Pancham tampura", TampuraConstants.PANCHAM),
			new AttrKey(1,"Madhyam tampura", TampuraConstants.MADHYAM),
			new AttrKey(1,"Nichad tampura", TampuraConstants.NICHAD),
			new AttrKey(1,"Malkauns tampura",TampuraConstants.MALKAUNS),
	};
	private static final AttrKey[] metroPresets=new AttrKey[]{
		new AttrKey(1,"Dadra Tal", TalConstants.DADRA),
		new AttrKey(1,"Rupak Tal", TalConstants.RUPAK),
		new AttrKey(1,"Matta Tal", TalConstants.MATTA),
		new AttrKey(1,"Ek Tal", TalConstants.EK),
		new AttrKey(1,"Teen Tal", TalConstants.TEEN)
	};
	private static final AttrKey[] shrutiPresets=new AttrKey[]{
		new AttrKey(1,"Pancham", ShrutiConstants.PANCHAM),
		new AttrKey(1,"Madhyam", ShrutiConstants.MADHYAM)
	};
	
	
	public JattrstorageFile()throws Exception{
	    setOutletAssist(TAMPURA_OUTLET, "Predefined tampura settings");
	    setOutletAssist(METRO_OUTLET, "Predefined metro settings");
	    setOutletAssist(SHRUTI_OUTLET, "Predefined shruti settings");
	}
	
	@Override
	protected File getSettingsFolder(){
		// The folder is resolved once and cached in the field. If PersistentSettings has none, or
		// it does not exist, a folder under the home directory's Documents ("Mes Documents" on
		// Windows) is created and registered with PersistentSettings.
		if(this.settingsFolder==null){
			settingsFolder=PersistentSettings.getSettingsFolder();
			if(settingsFolder==null || !settingsFolder.exists()){
				if(PlatformSpecific.IsWin(false)){
					File f=PlatformSpecific.GetUserHomeDirectory(new File("c:/tmp"));
					settingsFolder=new File(new File(f,"Mes Documents"),TampuraPreferencesFull.APPLI_SETTINGS_FOLDER);
				}else{
					File f=PlatformSpecific.GetUserHomeDirectory(new File("/tmp"));
					settingsFolder=new File(new File(f,"Documents"),TampuraPreferencesFull.APPLI_SETTINGS_FOLDER);
				}
				settingsFolder.mkdirs();
				System.out.println("SettingsFolder "+settingsFolder.getAbsolutePath()+" created");
				PersistentSettings.setSettingsFolder(settingsFolder);
			}
		}
		// Logged on every call, including cached ones.
		System.out.println("gotSettingsFolder "+settingsFolder.getAbsolutePath());
		return this.settingsFolder;
	}

	@Override
	protected String getFileExtension() {
		return ".itbn";
	}
	
	@Override
	protected String getFileDescription() {
		return ManualMessages.getString("ITBN DESC");
	}
	
	
	public void predefined(int n){
	}

	public void predefinedMetro(){
	}

	
	public void applyPredefinedMetro(int idx){
		// idx 3 selects metroPresets[2], "Matta Tal". idx 6 becomes 5, which is past the five
		// entries, so the error reports 5, the zero-based index.
		if(idx>0){
			idx--;
			if(idx<metroPresets.length){
				applyPreset(metroPresets[idx]);
			}else{
				error("Bad metro predef index "+idx);
			}
		}
	}

	public void applyPredefinedShruti(int idx){
		if(idx>0){
			idx--;
			if(idx<shrutiPresets.length){
				applyPreset(shrutiPresets[idx]);
			}else{
				error("Bad shruti predef index "+idx);
			}
		}
	}

	
	public void applyPredefined(int idx){
		if(idx>0){
			idx--;
			if(idx<tampuraPresets.length){
				applyPreset(tampuraPresets[idx]);
			}else{
				error("Bad tampura predef index "+idx);
			}
		}
	}

	/**
	 * Same indexing as applyPredefined(int), but applies the preset at location loc and posts the
	 * zero-based index first.
	 */
	public void applyPredefined(String loc,int idx){
		if(idx>0){
			idx--;
			if(idx<tampuraPresets.length){
				post("Will apply predefined tampura "+loc+" : "+idx);
				applyPresetAt(loc,tampuraPresets[idx]);
			}else{
				error("Bad predef index "+idx);
			}
		}
	}
	
	public void demo(){
		
		// loadSettings runs on a new thread, so demo() returns before the file is read.
		Thread t=new Thread(){
			public void run(){
				File f=new File(TampuraPreferences.getDefaultSamplesFolder(),"Demo-Malkauns.itbn");
				loadSettings(f);
			}
		};
		t.setName("open demo settings");
		t.start();
    }
}
