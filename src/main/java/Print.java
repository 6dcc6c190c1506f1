/*
 * Runs a print job on its own thread. It snapshots the editor text, creates the shared PageFormat
 * and opens PageStyle(true), which blocks until closed. It reaches the system print dialog only if
 * Print.stopped is still false afterwards.
 */
import java.awt.print.PageFormat;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;

import javax.swing.JOptionPane;

class Print implements Runnable{
  String text=Trance.editor.getText();
  Thread thread;
  String filename=Trance.savefilename;
  static boolean stopped=false;
  static PageFormat fmt;
  public Print(){
    start();
  }
  /**
   * スレッド作成
   */
  public void start(){
		thread=new Thread(this);
		thread.setPriority(Thread.MAX_PRIORITY);
		thread.setName("Printing");
    thread.start();
  }
  public synchronized void stop(){
      Thread owner=thread;
      thread=null;
      owner.interrupt();
      notifyAll();
  }
  public void run(){
    // stopped starts true here, so closing the setup dialog any way other than a successful OK
    // cancels the job.
    if(thread!=null)stopped=true;
    PrinterJob prtjob=PrinterJob.getPrinterJob();
    // fmt must exist before PageStyle opens, because its OK handler calls Print.fmt.setPaper.
    fmt=new PageFormat();
    PagePainter pp=new PagePainter();
    new PageStyle(true);
    if(!stopped){
      fmt.setOrientation(PageFormat.PORTRAIT);
      prtjob.setPrintable(pp,fmt);
      if(prtjob.printDialog()){
	try{
	  prtjob.print();
	}catch(PrinterException ex){
	  JOptionPane.showMessageDialog(Trance.frame,String.valueOf(ex),"エラー",JOptionPane.ERROR_MESSAGE);
	  stopped=true;
	}
      }else{
	JOptionPane.showMessageDialog(Trance.frame,"印刷ジョブは取り消されました。","エラー",JOptionPane.ERROR_MESSAGE);
	stopped=true;
      }
    }
    if(stopped){
    stop();
    }
    thread=null;

  }
}
