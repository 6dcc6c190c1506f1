/*
 * Builds and runs a modal settings dialog with two tabs: one for wrapping, tab width, line numbers
 * and four colors, and one for font name and size with a live sample. The constructor lays out the
 * controls and then blocks in setVisible until the dialog is disposed. Color buttons and list
 * selections change only this object's working copies, which are the st* fields and the two
 * read-only text fields. The 設定 button copies them into the shared Trance settings and prop, then
 * rebuilds the selected internal frame's editor with the new look while keeping its text and
 * caret. 終了 discards the working copies by disposing the dialog.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * One handler per event type serves every button and both lists, dispatching by comparing the
 * event source with the component fields.
 */
class SetFont extends Trance implements ActionListener,ListSelectionListener{
  JButton textcolorb,backgroundb,kaigyob,selecttextb,selectionb;
  JList namelist,sizelist;
  JTextField fontsample,fontnametf,fontsizetf;
  JRadioButton rb1,rb2,rb3;
  JCheckBox wordwrap,linewrap,kinsoku,indenttab,displaytab,kaigyo,linenumber; 
  final JButton clear,set;
  JComboBox tabcombo,indentcombo;
  JDialog dialog;
  /**
   * The sample mixes Latin letters and Japanese characters, so the sample field shows how the
   * chosen font renders both.
   */
  String sampletext="ABCabcあいう亜居宇",fontfamilyname;
  /**
   * Font size last read from the size list by valueChanged.
   */
  int fs;
  /**
   * Working copies of the four '#rrggbb' color strings; the color buttons change them, and they
   * reach the shared settings only when 設定 is pressed.
   */
  String sttextcolor,stbackground,stselecttext,stselection,fontabname[];
  String sizearray[]={"12","13","14","15","16","17","18","20"};
  /**
   * Tab widths 1 to 12 as strings; actionPerformed maps the combo's selected index back into this
   * array.
   */
  String width[]={"1","2","3","4","5","6","7","8","9","10","11","12"};
  /**
   * Both values are captured from Trance when the instance is created and are used for panel
   * backgrounds and field fonts.
   */
  Color backcolor=Trance.backcolor;
  Font font=Trance.font1;

  public SetFont(){
    super("s");

    // The working colors start from the current shared values, so closing with 終了 leaves the
    // shared colors unchanged.
    sttextcolor=textcolor;
    stbackground=backgroundcolor;
    stselecttext=selecttextcolor;
    stselection=selectioncolor;

    //*****************フォント名

    fontnametf=new JTextField(15);
    fontnametf.setFont(font);
    fontnametf.setEditable(false);
    fontnametf.setBackground(Color.white);

    fontabname=Trance.fontabname;
    namelist=new JList(fontabname);
    namelist.setVisibleRowCount(5);
    String fontname=Trance.fontname;
    // Preselects the current font name and scrolls to it; the field below is set to the name
    // whether or not a list entry matches.
    namelist.setSelectedValue(fontname,true);
    fontnametf.setText(fontname);
    // Registered after the initial selection so preselecting does not call valueChanged, which
    // also reads sizelist, not created yet at this point.
    namelist.addListSelectionListener(this);
    JScrollPane namePane=new JScrollPane(namelist);
    namePane.getViewport().setView(namelist);
    JPanel namePanel=addPanel2("フォント名");

    Box nameBox=Box.createVerticalBox();
    nameBox.add(fontnametf);
    nameBox.add(Box.createVerticalStrut(5));
    nameBox.add(namePane);
    namePanel.add(nameBox);

    //*****************フォントサイズ

    sizelist=new JList(sizearray);
    sizelist.setVisibleRowCount(5);
    // The list holds strings, so the size is turned into text; e.g. 14 becomes "14" and selects
    // the third entry.
    String sizeText=String.valueOf(fontsize);
    sizelist.setSelectedValue(sizeText,true);
    sizelist.addListSelectionListener(this);
    JScrollPane sizePane=new JScrollPane(sizelist);
    sizePane.getViewport().setView(sizelist);
    fontsizetf=new JTextField(4);
    fontsizetf.setFont(font);
    // These fields are read-only, and actionPerformed reads the size and name from them rather
    // than from the lists, so the fields hold the values that get applied.
    fontsizetf.setEditable(false);
    fontsizetf.setBackground(Color.white);
    fontsizetf.setText(sizeText);
    JPanel sizePanel=addPanel2("サイズ");

    Box sizeBox=Box.createVerticalBox();
    sizeBox.add(fontsizetf);
    sizeBox.add(Box.createVerticalStrut(5));
    sizeBox.add(sizePane);
    sizePanel.add(sizeBox);

    //***************フォントサンプル

    fontsample=new JTextField(20);
    // The sample starts in Trance.font, not the font1 used by the other fields, so it shows the
    // editor's current font until a list selection changes.
    fontsample.setFont(Trance.font);
    fontsample.setEditable(false);
    fontsample.setBackground(Color.white);
    fontsample.setText(sampletext);
    JPanel samplePanel=addPanel2("フォントサンプル");
    samplePanel.add(fontsample);

    //****************ボタン

    JPanel buttonPanel=new JPanel();
    Box buttonBox=Box.createHorizontalBox();
    // actionPerformed tells set and clear apart by identity; both buttons register this object as
    // their listener.
    set=addButton("　設定　",buttonBox,buttonPanel);
    buttonBox.add(Box.createHorizontalStrut(20));
    clear=addButton("　終了　",buttonBox,buttonPanel);

    JPanel fontTab=new JPanel(new BorderLayout());
    fontTab.setBackground(backcolor);
    fontTab.add(samplePanel,BorderLayout.NORTH);
    fontTab.add(namePanel,BorderLayout.WEST);
    fontTab.add(sizePanel,BorderLayout.CENTER);

    // Negative top and bottom insets shrink each checkbox row's preferred height by 7 pixels per
    // side, packing the rows closer together.
    EmptyBorder border=new EmptyBorder(-7,0,-7,0);

    Box generalBox=Box.createVerticalBox();
    JPanel generalPanel=addPanel2("一般設定");

    JPanel tabPanel=new JPanel(new FlowLayout(FlowLayout.LEFT));
    tabPanel.setBackground(backcolor);

    linewrap=addCheckBox("ラインラップ",generalBox,Trance.linewrap,border);
    wordwrap=addCheckBox("ワードラップ",generalBox,Trance.wordwrap,border);
    JLabel label=new JLabel("タブ幅");
    tabcombo=new JComboBox();
    tabcombo.setBackground(Color.white);
    for(int i=0;i<width.length;i++)
      tabcombo.addItem(width[i]);

    tabcombo.setMaximumRowCount(5);
    // Selects the entry equal to the current tab size, e.g. tabsize 4 matches index 3; a value
    // outside 1 to 12 leaves the first added item "1" selected.
    for(int i=0;i<width.length;i++){
      if(width[i].equals(String.valueOf(Trance.tabsize))){
	tabcombo.setSelectedIndex(i);
	break;
      }
    }
    
    tabPanel.add(label);
    tabPanel.add(tabcombo);
    generalBox.add(tabPanel);
    linenumber=addCheckBox("行番号を表示",generalBox,Trance.linenumber,border);

    generalPanel.add(generalBox);

    //***************色設定

    Box colorBox=Box.createVerticalBox();
    JPanel colorPanel=addPanel2("カラー設定");
    // Each color button is painted in its stored color with inverted text; see addButton1.
    textcolorb=addButton1(colorBox,sttextcolor,"テキスト色");
    colorBox.add(Box.createVerticalStrut(7));
    backgroundb=addButton1(colorBox,stbackground,"背　景　色");
    colorBox.add(Box.createVerticalStrut(7));
    selecttextb=addButton1(colorBox,stselecttext,"選択文字色");
    colorBox.add(Box.createVerticalStrut(7));
    selectionb=addButton1(colorBox,stselection,"選択背景色");
    colorPanel.add(colorBox);
    
    JPanel generalTab=new JPanel(new BorderLayout());
    generalTab.setBackground(backcolor);
    generalTab.add(generalPanel,BorderLayout.WEST);
    generalTab.add(colorPanel,BorderLayout.CENTER);
    
    //***************タブ
    
    JTabbedPane tabbedPane=new JTabbedPane();
    tabbedPane.addTab("一般",generalTab);
    tabbedPane.addTab("フォント",fontTab);

    // The dialog is owned by frame and is modal, so setVisible below blocks and the constructor
    // returns only after the dialog is disposed.
    dialog=new JDialog(frame,"設定",true);
    dialog.setBackground(backcolor);
    dialog.getContentPane().add(tabbedPane,BorderLayout.CENTER);
    dialog.getContentPane().add(buttonPanel,BorderLayout.SOUTH);
    // pack runs before the size is read, so the centering below uses the laid-out dimensions.
    dialog.pack();

    Toolkit kit=getToolkit();
    // 画面のサイズを取得
    Dimension screenSize=kit.getScreenSize();
    // Centers the dialog, e.g. a 1024-wide screen and a 400-wide dialog give x = 312.
    dialog.setLocation((screenSize.width-dialog.getSize().width)/2,
		       (screenSize.height-dialog.getSize().height)/2);
    dialog.setVisible(true);
  }

  /**
   * Each checkbox sits in its own left-aligned panel so the rows line up on the left inside the
   * vertical box; b is the initial checked state and border sets the row spacing.
   */
  protected JCheckBox addCheckBox(String labelname,Box box,boolean b,Border border){
    JCheckBox cb=new JCheckBox(labelname,b); 
    JPanel panel=new JPanel(new FlowLayout(FlowLayout.LEFT));
    panel.setBackground(backcolor);
    panel.setBorder(border);
    cb.setBackground(backcolor);
    panel.add(cb);
    box.add(panel);
    return cb;
  }

  /**
   * Returns an empty titled panel with a black outline in the shared background color; callers add
   * their content to it.
   */
  protected JPanel addPanel2(String title){
    JPanel Panel=new JPanel();
    // パネルに枠をつける。
    Border border=LineBorder.createBlackLineBorder();
    TitledBorder titled=new TitledBorder(border,title);
    Panel.setBorder(titled);
    Panel.setBackground(backcolor);
    Panel.setFont(font);
    return Panel;
  }

  /**
   * Expects colorcode in the form '#rrggbb', two hex digits per channel after the '#'. The label
   * is drawn in the inverse color so it stays readable, e.g. '#FF8000' gives background
   * (255,128,0) and text (0,127,255).
   */
  protected JButton addButton1(Box box,String colorcode,String labelname){
    JButton button=new JButton(labelname);
    int r=Integer.parseInt(colorcode.substring(1,3),16);
    int g=Integer.parseInt(colorcode.substring(3,5),16);
    int b=Integer.parseInt(colorcode.substring(5),16);
    button.addActionListener(this);
    button.setBorder(new BevelBorder(BevelBorder.RAISED,Color.lightGray,Color.darkGray));
    button.setBackground(new Color(r,g,b));
    button.setForeground(new Color(255-r,255-g,255-b));
    box.add(button);
    return button;
  }

  /**
   * Adds a white button with blue bold text and a 5-pixel gap to box, then puts box in panel; the
   * constructor calls this twice with the same box and panel.
   */
  protected JButton addButton(String labelname,Box box,JPanel panel){
    JButton button=new JButton(labelname);
    button.addActionListener(this);
    button.setEnabled(true);
    button.setBackground(Color.white);
    button.setForeground(Color.blue);
    button.setBorder(border);
    button.setFont(new Font("Dialog",Font.BOLD,16));
    box.add(button);
    box.add(Box.createHorizontalStrut(5));
    panel.setBackground(backcolor);
    panel.add(box);
    return button;
  }

  /**
   * Opens a color chooser starting at the stored color and returns the choice as lowercase
   * '#rrggbb'. toHexString drops leading zeros, so each channel is padded, e.g. red 10 gives "a"
   * and then "0a".
   */
  protected String Setcolor(String colorcode,JButton button){
    // Color(int) takes the low 24 bits as RGB, so '#ff8000' parses to 0xff8000.
    Color cl=new Color(Integer.valueOf(colorcode.substring(1),16).intValue());
    cl=JColorChooser.showDialog(dialog,"色の設定",cl);
    if(cl!=null){
      String r=Integer.toHexString(cl.getRed());
      if(r.length()==1)
	r="0"+r;
      String g=Integer.toHexString(cl.getGreen());
      if(g.length()==1)
	g="0"+g;
      String b=Integer.toHexString(cl.getBlue());
      if(b.length()==1)
	b="0"+b;

      String hex="#"+r+g+b;
      button.setBackground(cl);
      return hex;
     }else
      // キャンセル時は元の色を保つ
      return colorcode;
  }

  /**
   * The color buttons change only their matching st* field and leave the dialog open; nothing
   * reaches the editor until 設定 is pressed.
   */
  public void actionPerformed(ActionEvent e){
    //******選択文字色、背景色の設定

    if(e.getSource()==selectionb){
      stselection=Setcolor(stselection,selectionb);
    }
    if(e.getSource()==selecttextb){
      stselecttext=Setcolor(stselecttext,selecttextb);
    }
    if(e.getSource()==textcolorb){
      sttextcolor=Setcolor(sttextcolor,textcolorb);
    }
    if(e.getSource()==backgroundb){
      stbackground=Setcolor(stbackground,backgroundb);
    }

    // Closes without copying the working values, discarding any color or font choices made since
    // the dialog opened.
    if(e.getSource()==clear){
      dialog.dispose();
      return;
    }

    //***************************************設定を選択

    if(e.getSource()==set){
      //***********ラインラップ
      Trance.linewrap=this.linewrap.isSelected();
      // 設定 applies everything but keeps the dialog open; each setting goes into the shared field
      // and into prop under a fixed key.
      prop.put("Linewrap",String.valueOf(Trance.linewrap));
      
      //***********行番号表示
      Trance.linenumber=this.linenumber.isSelected();
      prop.put("Linenumber",String.valueOf(Trance.linenumber));
      
      //***********ワードラップ
      Trance.wordwrap=this.wordwrap.isSelected();
      prop.put("Wordwrap",String.valueOf(Trance.wordwrap));

      //**********タブ幅
      tabsize=Integer.valueOf(width[tabcombo.getSelectedIndex()]).intValue();
      // tabsize comes from width at the combo's index, e.g. index 3 gives "4" and then 4.
      prop.put("Tabsize",String.valueOf(tabsize));

      //***********フォント名
      fontname=fontnametf.getText();

      //***********フォントサイズ
      fontsize=Integer.parseInt(fontsizetf.getText());

      //***********色
      textcolor=sttextcolor;
      // The working color copies become the shared values here and are used for prop and for the
      // editor styling below.
      backgroundcolor=stbackground;
      selecttextcolor=stselecttext;
      selectioncolor=stselection;

      // Built from the name and size held in the two read-only fields, so list choices take effect
      // only through those fields.
      Trance.font=new Font(fontname,Font.PLAIN,fontsize);

      // The color values stored in prop are the '#rrggbb' strings.
      prop.put("Textcolor",textcolor);
      prop.put("Backgroundcolor",backgroundcolor);
      prop.put("Selectextcolor",selecttextcolor);
      prop.put("Selectioncolor",selectioncolor);
      prop.put("Fontname",fontname);
      prop.put("Fontsize",String.valueOf(fontsize));

      //********テキストエリアで表示している内容をセーブ

      str=editor.getText();
      // The text and caret are captured before the content pane is replaced, and both are put back
      // into editor after the styling below.
      int cp=editor.getCaretPosition();
      //*********エディタ貼り付け
      JInternalFrame jf=desktop.getSelectedFrame();
      // The title is saved here and set back after the rebuild.
      String title=jf.getTitle();
      jf.getContentPane().removeAll(); //コンテントペインの以前のJPanelを削除
      // The old pane's contents are removed and a fresh pane from createEditor is installed before
      // any of the styling below.
      jf.setContentPane(trance.createEditor());
      editor.setFont(Trance.font);
      // Each color string has its '#' dropped and is parsed as base-16 RGB, e.g. '#000000' gives
      // black.
      editor.setForeground(new Color(Integer.valueOf(textcolor.substring(1),16).intValue()));
      editor.setBackground(new Color(Integer.valueOf(backgroundcolor.substring(1),16).intValue()));
      editor.setSelectedTextColor(new Color(Integer.valueOf(selecttextcolor.substring(1),16).intValue()));
      editor.setSelectionColor(new Color(Integer.valueOf(selectioncolor.substring(1),16).intValue()));
      editor.setLineWrap(Trance.linewrap);
      editor.setWrapStyleWord(Trance.wordwrap);
      editor.setTabSize(tabsize);
      
      editor.setText(str);
      editor.getDocument().putProperty("undo",null); //貼り戻しは取り消しの対象にしない
      // cp fits within the restored text because the same text that was read out is put back.
      editor.setCaretPosition(cp);
      jf.setTitle(title);

      // flag follows whether the saved title contains the '(更新)' marker, so putting the text back
      // does not change it.
      if(title.indexOf("(更新)")!=-1)
	flag=true;
      else
	flag=false;
      //*********行番号表示

      if(Trance.linenumber){
	// The line-number component takes the new font so its rows match the editor's lines.
	rowcount.setFont(Trance.font);
	trance.addRowNumber();
      }
    }
  }
  /**
   * Runs when either list changes and rebuilds the sample and both fields from the current pair of
   * selections, e.g. picking 16 with the name unchanged redraws the sample at size 16.
   */
  public void valueChanged(ListSelectionEvent e){
    fontfamilyname=String.valueOf(namelist.getSelectedValue());
    String sizeStr=String.valueOf(sizelist.getSelectedValue());
    fs=Integer.parseInt(sizeStr);
    Font font=new Font(fontfamilyname,Font.PLAIN,fs);
    fontsample.setFont(font);
    fontsample.setText(sampletext);
    fontnametf.setText(fontfamilyname);
    fontsizetf.setText(sizeStr);
  }
}
