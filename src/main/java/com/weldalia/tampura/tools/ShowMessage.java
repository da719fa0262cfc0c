/*
 * Max object that shows a non-modal message dialog or question dialog, each on a new thread. The
 * message dialog gets a listener that bangs outlet 1. The question dialog's answer has its lines
 * trimmed and joined, then is sent out of outlet 1 on the Max thread through MaxSystem.defer.
 * setContent stores text that both dialogs receive, saves it under the key "CHA", and bangs outlet
 * 0.
 */
package com.weldalia.tampura.tools;

import com.cycling74.max.Atom;
import com.cycling74.max.Executable;
import com.cycling74.max.MaxSystem;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import jka.mem.PersistentSettings;
import jka.mxj.MaxObject;

public class ShowMessage extends MaxObject{
	private String content="";
	
	public ShowMessage(){
		declareIO(1,2);
	}
	
	public void showContent(final String title, final String message,final String close){
		Thread t=new Thread(){
    		public void run(){
    			ActionListener l=new ActionListener() {
					
					public void actionPerformed(ActionEvent e) {
						outletBang(1);
					}
				};
    			MessageDialog d=new MessageDialog(title,message,close,l);
    			d.setModal(false);
    			d.show();
    		}
    	};
		t.setName("jka.showContent");
		t.start();
	}
	
	public void showContent(final String title, final String message) {
		// Passes the stored content as the third argument.
		showContent(title,message,this.content);
	}

	
	public void askMessage(final String title,final String question){
		AnswerCallback callBack=new AnswerCallback() {

			public void answer(String answer) {
				// Lines are joined with no separator, so " ab \n cd " becomes "abcd".
				String[] lines=answer.split("\n");
				String r="";
				for(int i=0;i<lines.length;i++){
					r+=lines[i].trim();
				}
				final String rr=r;
				// send the answer from the Max thread
				MaxSystem.defer(new Executable() {
					
					public void execute() {
						outlet(1,rr);
					}
				});
			}
		};
		Thread t=new Thread(){
    		public void run(){
    			// Receives the text last stored by setContent.
    			QuestionDialog d=new QuestionDialog(title,question,content);
    			d.setCallback(callBack);
    			d.setModal(false);
    			d.show();
    		}
    	};
		t.setName("jka.askMessage");
		t.start();
	}
	
	public void setContent(Atom[] list) {
		// Joins all atoms into one string.
		content=Atom.toOneString(list);
		try {
			PersistentSettings.putString("CHA", content);
			// A failed save is only printed; outlet 0 still bangs.
			PersistentSettings.save();
		} catch (Exception e1) {
			e1.printStackTrace();
		}
	    this.outletBang(0);
	}	
	
}
