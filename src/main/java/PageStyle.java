/*
 * Shows a modal page-setup dialog that loads paper size, orientation, four margins in millimetres
 * and the print font from a properties file under Trance.userDir. The user edits these values, and
 * the dialog either applies them to the current print job or writes them back to the same file.
 * The constructor reads the properties and builds the panels through the create helpers. It then
 * blocks inside the modal d1 until a button handler disposes it. actionPerformed first copies the
 * widgets into the st* strings through getPanelValue; the OK path turns them into a Paper on
 * Print.fmt and a Font on PagePainter.font, while the save path stores them in prop.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.print.Paper;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.border.LineBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Every component is placed in the separate dialog d1, not in this JDialog itself; this instance
 * acts as the listener and holds the settings as strings.
 */
class PageStyle extends JDialog implements ActionListener,ListSelectionListener {
  JButton cancell,pagereflect,systemreflect;
  JTextField leftmargin,rightmargin,upmargin,bottommargin,fontnametf;
  JComboBox papersize;
  JRadioButton vertical,horizontal;
  JList namelist;
  JComboBox sizecombo;
  JDialog d1;
  Font f;
  Color backcolor;
  Paper defpaperA4,defpaperB5;
  /**
   * Settings kept in the same text form as the properties file: paper index "0" or "1",
   * orientation "v" or "h", and margins as millimetre text. getPanelValue refreshes them from the
   * widgets before either button handler uses them.
   */
  String stpaper="0",storient="v",stlm="25",strm="15",stum="15",stbm="20";
  String stfontname="Dialog",stfontsize="12";

  String[] sizelist={"11","12","13","14","15","16"};
  Font ft;

  boolean flag=false;
  Properties prop;
  String path;
  /**
   * constructor
   */
  public PageStyle(boolean flag){
    // d1 is modal to Trance.frame, so setVisible at the end of the constructor does not return
    // until a handler disposes the dialog.
    d1=new JDialog(Trance.frame,"ページ設定",true);
    f=Trance.font1;
    this.flag=flag;
    backcolor=Trance.backcolor;
    d1.setBackground(backcolor);

    String[] namesize={"A4 210 x 297 mm","B5 182 x 257 mm"};

    //プロパティより設定
    prop=new Properties();
    // A missing or unreadable file only prints the error, and each getProperty below then falls
    // back to its default.
    try{
      String sep=File.separator;
      path=Trance.userDir+sep+"property"+sep+"Print.propertie";
      FileInputStream pf=new FileInputStream(path);
      prop.load(pf);
      pf.close();
    }catch(IOException e){
      System.out.println("error: "+e);
    }

    stpaper=prop.getProperty("Paper","0");
    storient=prop.getProperty("Orient","v");
    stlm=prop.getProperty("Leftmargin","25");
    strm=prop.getProperty("Rightmargin","15");
    stum=prop.getProperty("Topmargin","15");
    stbm=prop.getProperty("Bottommargin","20");
    stfontname=prop.getProperty("Fontname","Dialog");
    stfontsize=prop.getProperty("Fontsize","12");

    String[] fontabname=Trance.fontabname;

    //フォント選択
    fontnametf=createTextField(stfontname,14);
    fontnametf.setEditable(false);
    namelist=new JList(fontabname);
    namelist.setVisibleRowCount(4);
    JScrollPane fontscroll=new JScrollPane(namelist);
    // The stored name is selected before the listener is added, so fontnametf keeps the stored
    // text even when that name is not in the list.
    namelist.setSelectedValue(stfontname,true);
    namelist.addListSelectionListener(this);

    sizecombo=createCombo(sizelist);
    // A stored size that is not in sizelist leaves the first item, "11", selected.
    sizecombo.setSelectedItem(stfontsize);

    JLabel fontsizel=new JLabel("フォントサイズ");
    fontsizel.setFont(f);

    JPanel com=new JPanel(new BorderLayout());
    com.setBorder(new TitledBorder(LineBorder.createBlackLineBorder(),"印刷フォント"));
    com.setBackground(backcolor);
    com.setFont(f);

    com.add(fontnametf,"North");
    com.add(fontscroll,"Center");

    JPanel cm=new JPanel();
    cm.setBackground(backcolor);
    cm.add(fontsizel);
    cm.add(sizecombo);
    com.add(cm,"South");

    papersize=createCombo(namesize);
    // The stored Paper value must be "0" or "1": non-numeric text throws NumberFormatException,
    // and any other number falls outside the two items.
    papersize.setSelectedIndex(Integer.parseInt(stpaper));     //コンボボックス設定

    leftmargin=createTextField(stlm,4);    //左余白
    rightmargin=createTextField(strm,4);   //右余白
    upmargin=createTextField(stum,4);      //上余白
    bottommargin=createTextField(stbm,4);  //下余白

    JPanel MarginPanel=createPanel1("余白(ミリ)",leftmargin,rightmargin,upmargin,
				    bottommargin);           //余白パネル設定

    //　紙の向き縦、横のラジオボタン
    ButtonGroup dispvh=new ButtonGroup();
    vertical=new JRadioButton("縦");           //縦
    vertical.setBackground(backcolor);
    horizontal=new JRadioButton("横");         //横
    horizontal.setBackground(backcolor);
    // An orientation value other than "v" or "h" leaves neither button selected.
    if(storient.equals("v")){                  //プロパティから読み込み
      vertical.setSelected(true);
    }
    if(storient.equals("h")){
      horizontal.setSelected(true);
    }
    dispvh.add(vertical);
    dispvh.add(horizontal);

    JPanel pdvh=new JPanel();                 // 縦横パネル
    pdvh.setFont(f);
    pdvh.setBackground(backcolor);
    pdvh.add(vertical);
    pdvh.add(horizontal);

    JPanel SizePanel=createPanel("用紙と印刷の方向",papersize,pdvh);  //用紙サイズパネル設定

    JPanel b1=new JPanel();                           //ボタンパネル
    b1.setBackground(backcolor);
    Box box=Box.createHorizontalBox();

    // With flag true the dialog gets a separate save button plus an OK that applies the settings
    // to the print job. With flag false the single OK button is systemreflect, which saves and
    // then closes.
    if(flag){
      systemreflect= addButton(" システムに記憶 ", box, b1);
      pagereflect = addButton("  OK  ", box, b1);
    }else{
      systemreflect= addButton("  OK  ", box, b1);
    }
    cancell= addButton("　中止　", box, b1);

    d1.getContentPane().add(SizePanel, "North");
    d1.getContentPane().add(MarginPanel, "West");
    d1.getContentPane().add(com,"Center");
    d1.getContentPane().add(b1, "South");
    d1.pack();
    // Centres d1 using its packed size; for example, a 400x300 dialog on a 1920x1080 screen is
    // placed at (760, 390).
    Dimension screenSize = this.getToolkit().getScreenSize();

    int x = (screenSize.width  - d1.getSize().width)/2;
    int y = (screenSize.height - d1.getSize().height)/2;
    d1.setLocation(x, y);
    d1.setVisible(true);
  }
  /**
   * フォント選択リスト（ListSelection）
   */
  public void valueChanged(ListSelectionEvent e){
    // Copies the chosen list entry into the read-only name field, and getPanelValue reads the font
    // name from that field.
    String s=String.valueOf(namelist.getSelectedValue());
    fontnametf.setText(s);
  }
  /**
   * 用紙サイズ設定パネル
   */
  protected JPanel createPanel(String title,JComboBox combo,JPanel comb) {
    // Builds a two-row grid: a label, then the combo ending the first row through REMAINDER; then
    // a RELATIVE-width label, then the orientation panel ending the second row.
    // GridBagLayout.setConstraints copies c, so changing c afterwards does not move components
    // already added.
    JPanel cm=new JPanel();             //パネル設定
    GridBagLayout gridbag=new GridBagLayout();
    GridBagConstraints c=new GridBagConstraints();
    cm.setBorder(new TitledBorder(LineBorder.createBlackLineBorder(),title));
    cm.setFont(f);
    cm.setBackground(backcolor);
    cm.setLayout(gridbag);

    cm.add(createLabel("紙のサイズ　　　",gridbag,c));        //用紙サイズ
    c.gridwidth=GridBagConstraints.REMAINDER;
    gridbag.setConstraints(combo,c);
    cm.add(combo);
    c.gridwidth=GridBagConstraints.RELATIVE;
    cm.add(createLabel("印刷の方向　　　",gridbag,c));        //印刷の方向
    c.gridwidth=GridBagConstraints.REMAINDER;
    gridbag.setConstraints(comb,c);
    cm.add(comb);
    return cm;
  }
  /**
   * 余白設定パネル
   */
  protected JPanel createPanel1(String title,JTextField tf1,JTextField tf2,JTextField tf3,JTextField tf4) {
    // Places four label and field pairs by explicit gridx and gridy, with left and right in row 0
    // and top and bottom in row 1. The first label keeps c's default RELATIVE position, which puts
    // it in cell (0,0) of the empty layout.
    JPanel tp=new JPanel();             //パネル設定
    GridBagLayout gridbag=new GridBagLayout();
    GridBagConstraints c=new GridBagConstraints();
    tp.setBorder(new TitledBorder(LineBorder.createBlackLineBorder(),title));
    tp.setFont(f);
    tp.setBackground(backcolor);
    tp.setLayout(gridbag);

    tp.add(createLabel("左　",gridbag,c));        //左余白
    c.gridy=0;
    c.gridx=1;
    gridbag.setConstraints(tf1,c);
    tp.add(tf1);
    c.gridx=2;
    tp.add(createLabel("　右　",gridbag,c));  //右余白
    c.gridx=3;
    gridbag.setConstraints(tf2,c);
    tp.add(tf2);
    c.gridy=1;
    c.gridx=0;
    tp.add(createLabel("上　",gridbag,c));       //上余白
    c.gridx=1;
    gridbag.setConstraints(tf3,c);
    tp.add(tf3);
    c.gridx=2;
    tp.add(createLabel("　下　",gridbag,c));  //下余白
    c.gridx=3;
    gridbag.setConstraints(tf4,c);
    tp.add(tf4);
    return  tp;
  }
  /**
   * コンボボックス
   */
  protected JComboBox createCombo(String[] namesize) {
    JComboBox combo = new JComboBox();
    for (int i=0, n =namesize.length; i < n; i++) {
      combo.addItem(namesize[i]);
    }
    combo.setFont(f);
    combo.setBackground(Color.white);
    combo.setEditable(false);
    return combo;
  }
  /**
   * TextField
   */
  protected JTextField createTextField(final String tt,int num){
    // The field switches to a text cursor whenever the mouse enters it.
    final JTextField tf=new JTextField(tt,num);
    tf.setFont(f);
    tf.setBackground(Color.white);
    tf.addMouseListener(new MouseAdapter(){
        public void mouseEntered(MouseEvent ev){
          tf.setCursor( new Cursor( Cursor.TEXT_CURSOR));
        }
      });
    return tf;
  }
  /**
   * Label
   */
  protected JLabel createLabel(String labelname,GridBagLayout gridbag,
			       GridBagConstraints c){
    JLabel label=new JLabel(labelname);
    label.setFont(f);
    label.setBackground(backcolor);
    gridbag.setConstraints(label,c);
    return label;
  }
  /**
   * ボタン作成
   */
  protected JButton addButton(String cap, Box box, JPanel buttonPanel) {
    // Each call adds the button and a 5-pixel strut to the same Box and re-adds that Box to the
    // panel, so all buttons form one row in creation order.
    JButton button = new JButton(cap);
    button.addActionListener(this);
    button.setEnabled(true);
    button.setBackground(Color.white);
    button.setForeground(Color.blue);
    button.setBorder(Trance.border);
    button.setFont(new Font("Dialog",Font.BOLD,16));
    box.add(button);
    box.add(Box.createHorizontalStrut(5));
    buttonPanel.add(box);
    return button;
  }
  /**
   * ActionEvent リスナー
   */
  public void actionPerformed(ActionEvent e){
    // Cancel discards all edits, and it marks the print job stopped only when flag is true.
    if(e.getSource()==cancell){
      if(flag)Print.stopped=true;
      d1.dispose();
      return ;
    }
    if(e.getSource()==pagereflect){
      getPanelValue();
      // Millimetres per 1/72-inch point, about 0.3528, so dividing a millimetre margin by it gives
      // points; for example, 25 mm is about 70.9 points.
      double pixcel=25.4/72;
      double rm=Double.valueOf(strm).doubleValue();
      double lm=Double.valueOf(stlm).doubleValue();
      double um=Double.valueOf(stum).doubleValue();
      double bm=Double.valueOf(stbm).doubleValue();
      // Rejects margins whose sum plus 8 points passes the fixed limits. With the defaults, left
      // 25 and right 15 mm give about 113.4 + 8 = 121.4, under 283.4, and top 15 and bottom 20 mm
      // give about 99.2 + 8 = 107.2, under 425.2. The margin fields must hold decimal numbers,
      // because Double.valueOf throws NumberFormatException otherwise.
      if(rm/pixcel+lm/pixcel+8>283.4||
	 um/pixcel+bm/pixcel+8>425.2){
	JOptionPane.showMessageDialog(d1,"余白が大きすぎます","エラー",JOptionPane.ERROR_MESSAGE);
      }else{
      Paper pp=new Paper();
      // Index 0, listed as A4, gets 595.3 x 841.9 points, and index 1 gets 515.9 x 728.5 points.
      if(stpaper.equals("0"))pp.setSize(595.3,841.9);
      if(stpaper.equals("1"))pp.setSize(515.9,728.5);
      int fz=Integer.parseInt(stfontsize);
      ft=new Font(stfontname,Font.PLAIN,fz);
      // The area starts 8.5 points inside the left and top margins, and its width and height drop
      // both margins plus 17 and 48.2 points. With A4 and the default margins this gives x 79.4, y
      // 51.0, width 464.9 and height 694.5 points.
      pp.setImageableArea(lm/pixcel+8.5,um/pixcel+8.5,pp.getWidth()-rm/pixcel-lm/pixcel-17,pp.getHeight()-um/pixcel-bm/pixcel-48.2);
      // Writes into the PageFormat that Print created before opening this dialog. Setting stopped
      // to false is what lets Print go on to the printer dialog.
      Print.fmt.setPaper(pp);
      PagePainter.font=ft;

      Print.stopped=false;
      d1.dispose();
      }
    }
    // Writes the widget values to the properties file. With flag true the dialog stays open so OK
    // can still be pressed, and a write failure shows the error and also leaves the dialog open.
    if(e.getSource()==systemreflect){
      getPanelValue();
      prop.put("Rightmargin",strm);
      prop.put("Leftmargin",stlm);
      prop.put("Topmargin",stum);
      prop.put("Bottommargin",stbm);
      prop.put("Paper",stpaper);
      prop.put("Orient",storient);
      prop.put("Fontname",stfontname);
      prop.put("Fontsize",stfontsize);

      try{
      FileOutputStream pf=new FileOutputStream(path);
      prop.store(pf,"Print Properties");
      pf.close();
      }catch(IOException ee){
	JOptionPane.showMessageDialog(d1,String.valueOf(ee),"エラー",JOptionPane.ERROR_MESSAGE);
	return;
      }
      if(flag==false)
	d1.dispose();
    }
  }
  /**
   * 値取得（余白、サイズ、方向）
   */
  public void getPanelValue(){
      // A paper index other than 0 or 1, or no selected orientation button, leaves the previous
      // value in place.
      strm=rightmargin.getText();
      stlm=leftmargin.getText();
      stum=upmargin.getText();
      stbm=bottommargin.getText();
      if(papersize.getSelectedIndex()==0)stpaper="0";
      if(papersize.getSelectedIndex()==1)stpaper="1";
      if(vertical.isSelected())storient="v";
      if(horizontal.isSelected())storient="h";
      stfontname=fontnametf.getText();
      stfontsize=String.valueOf(sizecombo.getSelectedItem());
}
}
