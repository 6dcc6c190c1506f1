/*
 * Shows a save-as file chooser whose accessory panel lets the user pick a file type, a character
 * set and a line-feed code, then writes the editor text through Trance.trance.Savefile. The
 * constructor does all the work: it builds the combos and a one-row table whose two cells use
 * combos as editors, and seeds them from Trance.prop. After approval it updates the shared Trance
 * state, the selected internal frame's title and the stored choices. Choosing the HTML type first
 * passes the text through Yokohtml, which escapes it and wraps each line in a DIV.
 */
import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.io.File;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.border.EmptyBorder;
import javax.swing.table.AbstractTableModel;

class SaveAs extends Trance{
  /**
   * 文字セットの選択
   * テーブルにコンポを乗せる
   * 改行コードの選択
   */
  public SaveAs(String text,Component frame){
    super("s");
    String[] charset={"SJIS","EUCJIS","JIS"};
    String[] view={"Shift-JIS","EUC-JP","JIS"};
    String[] charset2={"SHIFT_JIS","EUC-JP","ISO-2022-JP"};
    String[] namefiletype={"HTML4.0","テキスト"};
    String[] namelinefeed={"CR+LF","LF"};
    int charsettype=0;

    JComboBox charsetcombo=new JComboBox();
    JComboBox filetypecombo=new JComboBox();
    JComboBox linefeedcombo=new JComboBox();
    //--------------------------------------------------------------------------
    for(int i=0;i<view.length;i++)
      charsetcombo.addItem(view[i]);

    charsetcombo.setEditable(false);
    charsetcombo.setMaximumRowCount(3);
    for(int i=0;i<namefiletype.length;i++)
      filetypecombo.addItem(namefiletype[i]);		       //ファイル形式
    filetypecombo.setEditable(false);
    filetypecombo.setMaximumRowCount(2);
    filetypecombo.setSelectedItem(Trance.prop.getProperty("Filetype","テキスト"));

    for(int i=0;i<namelinefeed.length;i++)
      linefeedcombo.addItem(namelinefeed[i]);		       //改行コード
    linefeedcombo.setEditable(false);
    linefeedcombo.setMaximumRowCount(2);
    //--------------------------------------------------------------------------
    //--------------------------------------------------------------------------
    // テーブルにコンポを乗せる場合
    AbstractTableModel charsettabel=new AbstractTableModel(){
	String[] columnNames={"文字セット","改行コード"};
	Object[] rowData={"Shift-Jis","CR+LF"};
	public int getColumnCount(){
	  return columnNames.length;
	}
	public int getRowCount(){
	  return 1;
	}
	public Object getValueAt(int r, int c) {
	  return rowData[c];
	}
	public String getColumnName(int c) {
	  return columnNames[c];
	}
	// The column class follows the current cell value, which is a String in both columns.
	public Class getColumnClass(int c) {
	  return getValueAt(0, c).getClass();
	}
	public boolean isCellEditable(int r,int c){
	  return (c!=5);
	}
	public void setValueAt(Object value, int r, int c) {
	  rowData[c]=value;
	}
      };
    JTable table=new JTable(charsettabel);
    table.getColumn("文字セット").setCellEditor(new DefaultCellEditor(charsetcombo));
    table.getColumn("改行コード").setCellEditor(new DefaultCellEditor(linefeedcombo));

    table.setValueAt(Trance.prop.getProperty("Charset","Shift-JIS"),0,0);
    table.setValueAt(Trance.prop.getProperty("Linefeed","CR+LF"),0,1);
    table.setPreferredScrollableViewportSize(new Dimension(150,250));
    JScrollPane charsetchooser=new JScrollPane(table);
    //--------------------------------------------------------------------------

    JPanel accessory=new JPanel(new BorderLayout());
    accessory.setBorder(new EmptyBorder(0, 10, 0, 3));

    JPanel filetypepanel=new JPanel(new FlowLayout(FlowLayout.LEFT));
    JLabel filetypelabel=new JLabel("ファイル形式");
    filetypepanel.add(filetypelabel);
    filetypepanel.add(filetypecombo);
    accessory.add(filetypepanel,"North");
    accessory.add(charsetchooser,"Center");
    JFileChooser filechooser=new JFileChooser(Trance.savedir);
    //--------------------------------------------------------------------------
    filechooser.setAccessory(accessory);
    int returnval=filechooser.showSaveDialog(frame);
    // Cancel clears Trance.flagin; any result other than cancel or approval returns without
    // touching it.
    if(returnval==JFileChooser.CANCEL_OPTION){
      Trance.flagin=false;
      return;
    }
    if(returnval==JFileChooser.APPROVE_OPTION){
      File choosefile=filechooser.getSelectedFile();
      int saveflag=0;
      // An existing file is overwritten only after Yes in the confirmation; No leaves saveflag at
      // 0, so nothing is saved.
      if(choosefile.exists()){
	int ans=JOptionPane.showInternalConfirmDialog(frame,"同名のファイルが既に存在します。\n上書きしますか。","名前を付けて保存",JOptionPane.YES_NO_OPTION,JOptionPane.WARNING_MESSAGE);
	if(ans==JOptionPane.YES_OPTION){
	  saveflag=1;
	}
      }else{
	saveflag=1;
      }
      if(saveflag!=0){
	String savefile=choosefile.getPath();
	Trance.flagin=true;
	Trance.savefilename=savefile;
	String savedir=savefile.substring(0,savefile.lastIndexOf(Trance.sep));
	Trance.savedir=savedir;
	prop.put("Savedirectory",savedir);
	int filetype=filetypecombo.getSelectedIndex();
	String selectlinefeed=(String)table.getValueAt(0,1);
	String selectcharset=(String)table.getValueAt(0,0);
	// Finds the chosen display name's index in view. The same index picks the save encoding in
	// charset and the meta charset in charset2, so "EUC-JP" gives index 1, which means EUCJIS and
	// EUC-JP.
	for(charsettype=0;charsettype<charset.length;charsettype++){
	  if(selectcharset.equals(view[charsettype]))break;
	}

	// The frame's old title is pushed through addFramestack, and the frame is then renamed to the
	// saved path.
	JInternalFrame iframe=Trance.desktop.getSelectedFrame();
	String filename=iframe.getTitle();
	iframe.setTitle(savefile);
      	Trance.trance.addFramestack(filename);
	// Index 0 is HTML4.0; the editor text is replaced by the converted HTML, so the saved text and
	// the text on screen match.
	if(filetype==0){
	  text=Yokohtml(text,charset2[charsettype]);
	  editor.setText(text);
	  editor.setCaretPosition(0);
	}
	Trance.trance.Savefile(text,savefile,charset[charsettype],selectlinefeed);
	kcode=charset[charsettype];
	linefeed=selectlinefeed;
	Trance.prop.put("Filetype",filetypecombo.getSelectedItem());
	Trance.prop.put("Charset",selectcharset);
	Trance.prop.put("Linefeed",selectlinefeed);
      }
    }
  }
  /**
   * テキストをＨＴＭＬに変換
   */
  protected String Yokohtml(String text,String kd){
    // The first pass escapes <, >, " and & one character at a time, so an & produced by an earlier
    // replacement is never escaped again; for example, a<b becomes a&lt;b.
    String thtml=text;
    String htmlpreface="<!DOCTYPE HTML PUBLIC \"-//W3C//DTD HTML 4.0//EN\">\n"+
      "<HTML lang=\"ja-JP\">\n<HEAD>\n<meta http-equiv=\"Content-Type\" content=\"text/html;"+
      " charset="+kd+"\">\n"+
      "<meta content=\"JEditor1.2\" name=\"generator\">\n"+
      "<TITLE></TITLE>\n</HEAD>\n<BODY>\n";
    String htmlpostscript="</BODY>\n</HTML>\n";
    StringBuffer thtml1=new StringBuffer();
    for(int i=0;i<thtml.length();i++){
      String ch=thtml.substring(i,i+1);
     if(ch.equals("<")){
	    thtml1.append("&lt;");
     }else if(ch.equals(">")){
	    thtml1.append("&gt;");
     }else if(ch.equals("\"")){
	    thtml1.append("&quot;");
     }else if(ch.equals("&")){
	    thtml1.append("&amp;");
     }else{
	    thtml1.append(ch);
     }
    }
    thtml=thtml1.toString();
    StringBuffer texthtml=new StringBuffer(htmlpreface);
    // The second pass wraps each line in a DIV, moving moji past the line and its newline. For
    // "x\n\ny" the lines are "x", "" and "y", and the empty one is written as a full-width space.
    // A final newline adds no empty DIV, and empty text yields only the preface and postscript.
    for(int moji=0;moji<thtml.length();){
      int end=thtml.indexOf("\n",moji);
      if(end<0)end=thtml.length();   //最終行に改行がない場合
      String str=thtml.substring(moji,end);
      int len=str.length();
      texthtml.append("<DIV>\n");
      if(str.equals("")){
	    str="　\n";
      }
    texthtml.append(str+"\n"+"</DIV>"+"\n");
       moji=moji+len+1;
    }
    texthtml.append(htmlpostscript);
    return texthtml.toString();
  }
}
