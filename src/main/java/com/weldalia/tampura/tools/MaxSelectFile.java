/*
 * Max object that shows a modal Swing file chooser, limited to readable audio files, on a
 * background thread and sends the chosen file's Max-style path out of outlet 0. Every instance
 * shares one chooser and one dialog through static fields, and a static flag allows only one
 * selection at a time. The folder last used for each key is kept in TampuraPreferences. A thread
 * started at class load builds the chooser and dialog before first use.
 */
package com.weldalia.tampura.tools;

import com.weldalia.tampura.config.TampuraPreferences;

import localization.LocalizedStrings;
import gui.WindowCentering;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Frame;
import java.awt.HeadlessException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JRootPane;
import javax.swing.UIManager;
import javax.swing.filechooser.FileFilter;

import jka.mxj.MaxObject;

public class MaxSelectFile 
	extends MaxObject 
	{

	
	/**
	 * Set under the class lock before a selection thread starts; cleared in that thread's finally
	 * block.
	 */
	private static boolean selecting=false;
	private static JFileChooser fileChooser=null;
	/**
	 * Written by the chooser and window listeners and read by runDialog once the modal dialog
	 * closes.
	 */
	private static int dialogResult=0;
	private static JDialog dialog=null;
	private static final FileFilter audioFileFilter;

	// preload the file chooser in the background
	static{
		// The preloader's call to getFileChooser waits until class initialization, including the
		// filter block below, has finished, because the JVM blocks other threads on a class still
		// being initialized.
		Thread t=new Thread(new Runnable() {
			
			public void run() {
				try{
					getFileChooser();
					// Builds the shared dialog once, so the first real selection reuses it.
					System.out.println("Preloading file chooser: "+ getDialog("default",null));
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		});
		t.setName("JFileChooser preloader");
		t.start();
	}
	
	static{
		audioFileFilter=new FileFilter() {
			public boolean accept(File pathname) {
				try{
					String s=pathname.getCanonicalPath().toLowerCase();
					// && binds tighter than ||. Directories are always listed so the user can move
					// between folders. Files must be readable and end in one of five extensions,
					// checked on the lowercased canonical path, so "Take.WAV" is accepted. An
					// exception rejects the entry.
					return pathname.isDirectory() 
						|| pathname.canRead() 
						&& pathname.isFile() 
						&& 
							(
									s.endsWith(".spcmi")
								|| s.endsWith(".aif") 
								|| s.endsWith(".aiff") 
								|| s.endsWith(".wav") 
								|| s.endsWith(".wave")
							);
				}catch(Exception e){} 
				return false;
			}
			
			@Override
			public String getDescription() {
				return "AIFF, WAVE";
			}
		};
	}

	
	public MaxSelectFile(){
		declareIO(1, 1);
        setInletAssist(0, "message");
        setOutletAssist(0, "file path selected");
	}
	
	public static synchronized JFileChooser getFileChooser(){
		// Created lazily under the class lock and shared by the preloader and all instances.
		if(fileChooser==null){
			fileChooser=new JFileChooser();
	        fileChooser.setDialogType(JFileChooser.OPEN_DIALOG);
	        fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
	        fileChooser.setFileFilter(audioFileFilter);
	        fileChooser.setDialogTitle("default title");
		}
		return fileChooser;
	}
	
	public void selectAudioFile(final String key,final String title){
		final Thread t;
    	synchronized(MaxSelectFile.class){
    		// A request made while a selection is open is dropped, not queued.
    		if(selecting)return;
    		t=new Thread(){
        		public void run(){
        			// Each caller key gets its own remembered folder, e.g. key "drone" uses
        			// "FILE-PATH-drone".
        			final String fileKey="FILE-PATH-"+key;
        			File parent=TampuraPreferences.getFilePath(fileKey);
        			com.cycling74.max.MaxObject.post("get folder for "+fileKey+"="+parent+":"+(parent!=null ? parent.getAbsolutePath() : ""));
        			try{
        				String ctitle=LocalizedStrings.getString(title);
	        			int i=runDialog(ctitle,parent);
	         	        if(i==JFileChooser.APPROVE_OPTION){
	         	        	File f=getFileChooser().getSelectedFile();
	         	        	//save path
	         	        	TampuraPreferences.setFilePath(fileKey,f.getParentFile());
	         	        	
	        				// Converted to Max's path form before it is sent out.
	        				String pathName=MaxObject.conformFileName(f);
	        			    outlet(0,pathName);        	        
	        			}
        			}catch(Exception e){
        				e.printStackTrace();
        			}finally{
        				// Cleared even after an exception, so a failed dialog does not block later
        				// selections.
        				selecting=false;
        			}
        		}
        	};
        	t.setName("Tampura:file selection "+key);
        	// Set inside the lock before the thread starts, so a concurrent call sees it and
        	// returns.
        	selecting=true;
    	}
    	t.start();
	}

	private int runDialog(String title, File parent) throws HeadlessException {
		// setVisible(true) on a modal dialog blocks this thread until a listener hides the dialog
		// or the window is closed.
		getDialog(title, parent).setVisible(true);
        return dialogResult;
	}

	private static synchronized JDialog getDialog(String title, File parent)
			throws HeadlessException {
		JFileChooser chooser=getFileChooser();
		// Title and folder are reset on every call, even when the dialog is reused.
		chooser.setDialogTitle(title);
		chooser.getAccessibleContext().setAccessibleDescription(title);
		if(parent!=null){
			post("SET PARENT="+parent.getAbsolutePath());
			chooser.setCurrentDirectory(parent);
		}
		// The dialog and its listeners are created only once, so the listeners are never added
		// twice.
		if(dialog==null){
            dialog = new JDialog((Frame)null,	title,	true);
            dialog.setComponentOrientation(chooser.getComponentOrientation());
    
            Container contentPane = dialog.getContentPane();
            contentPane.setLayout(new BorderLayout());
            contentPane.add(chooser, BorderLayout.CENTER);
    
            if (JDialog.isDefaultLookAndFeelDecorated()) {
                boolean supportsWindowDecorations = 
                UIManager.getLookAndFeel().getSupportsWindowDecorations();
                if (supportsWindowDecorations) {
                dialog.getRootPane().setWindowDecorationStyle(JRootPane.FILE_CHOOSER_DIALOG);
                }
            }
            dialog.pack();
            
            WindowCentering.center(dialog);
            dialog.addWindowListener(new WindowAdapter() {
                @Override
				public void windowClosing(WindowEvent e) {
                    // Closing the window counts as cancel.
                    dialogResult=JFileChooser.CANCEL_OPTION;
                }
            });

            // ERROR_OPTION stays until a listener records a choice.
            dialogResult = JFileChooser.ERROR_OPTION;

            chooser.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    // Hiding the dialog ends the blocking setVisible(true) in runDialog, which
                    // then reads dialogResult.
                    if(e.getActionCommand().equals(JFileChooser.CANCEL_SELECTION)) {
                        dialogResult = JFileChooser.CANCEL_OPTION;
                        if(dialog!=null){
                        	dialog.setVisible(false);
                        }
                    } else if(e.getActionCommand().equals(JFileChooser.APPROVE_SELECTION)) {
                        dialogResult = JFileChooser.APPROVE_OPTION;
                        if(dialog!=null){
                        	dialog.setVisible(false);
                        }
                    }
                }
            });
		}
		dialog.setTitle(title);
        // Rescans so files added since the last opening are listed.
        chooser.rescanCurrentDirectory();
		return dialog;
	}
	
}
