/*
 * Builds a modal settings dialog that turns the editor text held in text into an HTML page laid
 * out for vertical Japanese reading, then opens that page in a new internal frame on the inherited
 * desktop. Settings and colors are loaded from a properties file under userDir, shown in text
 * fields, combo boxes and color buttons, and put back into prop as they are chosen or used. Either
 * generate button resets str to text, runs tateGaki (applet pages) or ietateGaki (CSS writing-mode
 * pages), and passes the result to createFrame. Both generators split the text into fixed-width
 * lines and fixed-height pages. The finish button writes prop back to the same file and closes the
 * dialog.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyVetoException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

//HTMLを生成するクラスです

class Makehtm extends Trance implements ActionListener,ChangeListener{

	/**
	 * Modal dialog that holds every control; Setcolor uses it as the chooser's parent, and the
	 * cancel and finish buttons dispose it.
	 */
	JDialog p;
	JCheckBox cb;
	JComboBox mstyle,fontname;
	JTextField mrow,mline,mwidth,mheight,hyoudai,codebase;
	JButton ietate,settate,clear,settei,cancel,bgcbutton,ftcbutton,tftcbutton
	,tbackbutton;
	/**
	 * The selected index, not the label, is saved under Style and placed in the applet font
	 * parameter, so the order of these entries matters.
	 */
	final String fontstyle[] = {"標準","太字","イタリック","太字のイタリック"};
	final String fontfamily[] = {"Dialog", "Serif"};
	JInternalFrame preselectframe;
	/**
	 * These defaults are used when a key is missing from the file and by the reset button. Color
	 * defaults are "#rrggbb" strings that the code slices at offsets 1, 3 and 5, so any new value
	 * must keep that form.
	 */
	final String defstrow = "20";
	final String defstline ="30";
	final String defststyle = "1";
	final String defstwidth = "650";
	final String defstheight ="405";
	final String defstbgcolor = "#efffff";
	final String defstftcolor = "#000000";
	final String defsttftcolor = "#df0f0f";
	final String defcodebase = "applet";
	final String deftftcolor = "#000000";
	Font font = new Font("Dialog", Font.PLAIN, 13);
	Color backcolor = new Color(0xdcdcdc);
	Properties prop;
	/**
	 * Never assigned in this class, so it is false when the title color buttons are built.
	 */
	boolean titlebutton;
	String path;
	String CharSet;
	/**
	 * Working text: the generators convert it in place and leave the finished HTML in it for
	 * createFrame.
	 */
	String str;
	String text; // 変換元の文章（生成のたびに str へ戻す）
	
	/**
	 * kanji picks the meta charset. Any value other than SJIS, EUCJIS or JIS leaves CharSet null,
	 * which string concatenation later writes as "null". The dialog is modal, so setVisible at the
	 * end blocks until the dialog is disposed.
	 */
	public Makehtm(String s1,String kanji){

		super("s");
		str = s1;
		text = s1;
		if(kanji.equals("SJIS"))
			CharSet="SHIFT_JIS";
		if(kanji.equals("EUCJIS"))
			CharSet="EUC-JP";
		if(kanji.equals("JIS"))
			CharSet="ISO-2022-JP";
	
		prop = new Properties();
	
		// A missing or unreadable file only prints the error; every getProperty call below has a
		// default, so the dialog still opens.
		try {
 			String yen = File.separator;
 			path = userDir+yen+"property"+yen+"Makehtm.propertie";
			FileInputStream in = new FileInputStream(path);
   			prop.load(in);
    		in.close();
			}
		catch (IOException e){
    		System.out.println("error: " + e);
			}

		// Collects the eight left-hand rows made by addPanel1; it is placed in filename_p further
		// down.
		Box box = Box.createVerticalBox();

		JPanel mrow_p = addPanel1(box);
		JPanel mline_p = addPanel1(box);
		JPanel mwidth_p = addPanel1(box);
		JPanel mheight_p = addPanel1(box);
		JPanel codebase_p = addPanel1(box);	
		JPanel style_p = addPanel1(box);
		JPanel fontstyle_p = addPanel1(box);
		JPanel title1_p = addPanel1(box);

		JPanel title2_p = addPanel2("HTML文のタイトル");
		JPanel filename_p = addPanel2("縦書き文の設定");
		JPanel rgbutton_p = addPanel2("機能ボタン");
		JPanel color_p = addPanel2("色の設定");
		
		// The row length is stored under the key "Raw". Both generators write the same key, so a
		// rename must change all three places.
		mrow = addTextField(prop.getProperty("Raw",defstrow),3,mrow_p);
		addLabel("一行字数",mrow_p);
		mline = addTextField(prop.getProperty("Line",defstline),3,mline_p);
		addLabel("最大行数",mline_p);
		mwidth = addTextField(prop.getProperty("Width",defstwidth),3,mwidth_p);
		addLabel("表示幅",mwidth_p);
		mheight = addTextField(prop.getProperty("Height",defstheight),3,mheight_p);
		addLabel("表示高",mheight_p);
		codebase = addTextField(prop.getProperty("Codebase",defcodebase),6,codebase_p);
		addLabel("コードベース",codebase_p);
	
		String p1 = prop.getProperty("Style",defststyle);
		mstyle = new JComboBox();
		for (int i = 0; i < fontstyle.length; i++) {
			mstyle.addItem(fontstyle[i]);
			}
		mstyle.setEditable(true);
		mstyle.setMaximumRowCount(4);
		// Style must hold an index from 0 to 3; any other text makes parseInt or setSelectedIndex
		// throw.
		mstyle.setSelectedIndex(Integer.parseInt(p1));
		style_p.add(mstyle);
		addLabel("字体",style_p);
		
		String p2 = prop.getProperty("Fontname","Serif");
	
		fontname = new JComboBox();
		for (int i = 0; i < fontfamily.length; i++) {
			fontname.addItem(fontfamily[i]);
			}
		fontname.setEditable(true);
		fontname.setMaximumRowCount(2);
		// Because the combo is editable, a stored font name that is not in fontfamily is still
		// selected and shown.
		fontname.setSelectedItem(p2);
		fontstyle_p.add(fontname);
		addLabel("書体",fontstyle_p);
		
		Box box2 = Box.createVerticalBox();

		String c1 = prop.getProperty("Backcolor",defstbgcolor);
		bgcbutton = addButton1(" 背景色 ",true,color_p,c1,box2);
		String c2 = prop.getProperty("Fontcolor",defstftcolor);
		ftcbutton = addButton1(" 字体色 ",true,color_p,c2,box2);
		String c3 = prop.getProperty("Titlecolor",deftftcolor);
		// With titlebutton false, these two buttons start with the panel background and disabled.
		tftcbutton = addButton1(" 題字色 ",titlebutton,color_p,c3,box2);
		String c4 = prop.getProperty("Titlebackcolor",defstbgcolor);
		tbackbutton = addButton1(" 題背景 ",titlebutton,color_p,c4,box2);
		settei = addButton1(" 規設定 ",true,color_p,defstbgcolor,box2);
		
		cb = new JCheckBox("タイトル付");
		cb.setBackground(backcolor);
		// Registered before the setSelected call below, so a stored Title of true enables and
		// colors the title buttons at once through stateChanged.
		cb.addChangeListener(this);
  		title1_p.add(cb);
		
		// A missing Title key counts as true.
		if (prop.getProperty("Title","true").equals("true")) {
			cb.setSelected(true);
			}
		
		Box box3 = Box.createVerticalBox();
		settate = addButton(" 設　定 ",true,rgbutton_p,box3);
		ietate = addButton(" IE縦書 ",true,rgbutton_p,box3);
		cancel = addButton(" 中　止 ",true,rgbutton_p,box3);
		clear = addButton(" 終　了 ",true,rgbutton_p,box3);

		// Page title; both generators use it as the HTML TITLE and as the text of the title
		// column.
		hyoudai = addTextField("",25,title2_p);
		hyoudai.addMouseListener(new MakehtmClosure(this));

		codebase.addMouseListener(new MakehtmClosure2(this));		
		filename_p.add(box);
		
		JPanel top_p = new JPanel();
		top_p.setLayout(new BorderLayout());
		top_p.add(filename_p,BorderLayout.WEST);
		top_p.add(color_p,BorderLayout.CENTER);
		top_p.add(rgbutton_p,BorderLayout.EAST);
		top_p.add(title2_p,BorderLayout.NORTH);

		p = new JDialog(frame,"Jエディタ1.2-HTML設定",true);
		p.setBackground(backcolor);
		p.setFont(font);
		p.getContentPane().add(top_p);
		p.pack();
	
		Dimension size = getToolkit().getScreenSize();
		// Puts the dialog five sixths of the free width from the left and a third of the free
		// height from the top; for example, a 1920-wide screen and a 600-wide dialog give x =
		// 1100.
		p.setLocation((size.width- p.getSize().width)*5/6,(size.height- p.getSize().height)/3);
		p.setVisible(true);
		
	}

// changeイベントのリスナーインタフェースです

	public void stateChanged (ChangeEvent e){

    	// A button's ChangeEvents also arrive on rollover and press, so this runs often. It
    	// re-reads the title colors from prop each time, so the buttons show the last values
    	// stored there. The foreground is the inverse of the background: #df0f0f gives
    	// (32,240,240).
    	if(cb.isSelected()){

    		String b1 = prop.getProperty("Titlecolor",deftftcolor);
 			int b11 = Integer.parseInt(b1.substring(1,3),16);
 			int b12 = Integer.parseInt(b1.substring(3,5),16);
 			int b13 = Integer.parseInt(b1.substring(5),16);
 			tftcbutton.setBackground(new Color(b11,b12,b13));
 			tftcbutton.setForeground(new Color(255-b11,255-b12,255-b13));
 			tftcbutton.setEnabled(true);

    		String b2 = prop.getProperty("Titlebackcolor",defstbgcolor);
 			int b21 = Integer.parseInt(b2.substring(1,3),16);
 			int b22 = Integer.parseInt(b2.substring(3,5),16);
 			int b23 = Integer.parseInt(b2.substring(5),16);
 			tbackbutton.setBackground(new Color(b21,b22,b23));
 			tbackbutton.setForeground(new Color(255-b21,255-b22,255-b23));
 			tbackbutton.setEnabled(true);

    		}
    	else{
    		// Unchecking only blanks and disables the buttons; their prop entries are kept, so
    		// checking again restores the colors.
    		tftcbutton.setBackground(backcolor);
    		tftcbutton.setEnabled(false);
    		tbackbutton.setBackground(backcolor);
    		tbackbutton.setEnabled(false);
    		}
	}

protected JLabel addLabel(String str,JPanel p){

	JLabel l1 = new JLabel(str);
	l1.setFont(font);
	p.add(l1);
	return l1;
	}
	
protected JPanel addPanel1(Box box){


	JPanel p1 = new JPanel();
	// Negative top and bottom insets pull the stacked rows two pixels closer on each side.
	p1.setBorder(new EmptyBorder(-2,0,-2,0));
	p1.setLayout(new FlowLayout(FlowLayout.LEFT));
	p1.setBackground(backcolor);
	p1.setFont(font);
	box.add(p1);
	return p1;
	
}

/**
 * Returns a panel with a titled black line border, not yet added anywhere; the constructor places
 * it in top_p.
 */
protected JPanel addPanel2(String str){

	JPanel p2 = new JPanel();
	Border border = LineBorder.createBlackLineBorder();
	border = new TitledBorder(border,str);
	p2.setBorder(border);
	p2.setBackground(backcolor);
	p2.setFont(font);

	return p2;
	}

/**
 * str1 must be "#rrggbb", and it is parsed even when b1 is false. An enabled button shows the
 * color as its background and the inverse as its text color, so the label stays readable; border
 * is an inherited field.
 */
protected JButton addButton1(String str,boolean b1,JPanel p,String str1,Box box) {

	JButton a1 = new JButton(str);
	int s1 = Integer.parseInt(str1.substring(1,3),16);
 	int s2 = Integer.parseInt(str1.substring(3,5),16);
 	int s3 = Integer.parseInt(str1.substring(5),16);
 	a1.addActionListener(this);
	a1.setEnabled(b1);
	a1.setBorder(border);
	a1.setFont(new Font("Dialog",Font.BOLD,14));
	if(b1){
 		a1.setBackground(new Color(s1,s2,s3));
 		a1.setForeground(new Color(255-s1,255-s2,255-s3));
 		a1.setEnabled(true);
		}
	else{
		a1.setBackground(backcolor);
		a1.setEnabled(false);
		}
		
	// The same box is added to p on every call; Swing removes a component from its old parent
	// first, so p ends up holding it once.
	box.add(a1);
	box.add(Box.createVerticalStrut(10));
	p.add(box);
	return a1;
	}

/**
 * Builds the four action buttons, all handled by actionPerformed through this.
 */
protected JButton addButton(String str,boolean b1,JPanel p,Box box){

	JButton b = new JButton(str);
	b.addActionListener(this);
	b.setEnabled(b1);
	b.setBackground(new Color(0xefefef));
	b.setForeground(Color.blue);
	b.setBorder(border);
	b.setFont(new Font("Dialog",Font.BOLD,14));
	box.add(b);
	box.add(Box.createVerticalStrut(10));
	p.add(box);
	return b;
	}

protected JTextField addTextField(String str,int r,JPanel p){

	JTextField b = new JTextField(str,r);
	b.setFont(font);
	p.add(b);
	return b;
	}

/**
 * Returns "" when the chooser is cancelled. Otherwise each channel is padded to two hex digits
 * (red 10 gives "a", then "0a"), so the result is always seven characters.
 */
public String Setcolor(Color oldcol){

	String str = "";

	Color newcol = JColorChooser.showDialog(p,"色の設定", oldcol);
	
  		if (newcol!=null){
			String s1 = Integer.toHexString(newcol.getRed());
	      		if (s1.length()==1)
				s1="0"+s1;
	      		String s2 = Integer.toHexString(newcol.getGreen());
    		  		if (s2.length()==1) s2="0"+s2;
	      		String s3 = Integer.toHexString(newcol.getBlue());
    		  		if (s3.length()==1) s3="0"+s3;
			str = "#"+s1+s2+s3;
			
      		}
	return str;
	}

/**
 * Each color branch returns early. The reset branch falls through to the later checks, which do
 * not match its source.
 */
public void actionPerformed(ActionEvent e){
	
	if(e.getSource()==bgcbutton){
    		String color = Setcolor(bgcbutton.getBackground());
    		// An empty string means the chooser was cancelled, so the button and prop stay
    		// unchanged.
    		if(color.equals("")) return;
    		int r = Integer.parseInt(color.substring(1,3),16);
 			int g = Integer.parseInt(color.substring(3,5),16);
 			int b = Integer.parseInt(color.substring(5),16);
 			
 			bgcbutton.setBackground(new Color(r,g,b));
 			bgcbutton.setForeground(new Color(255-r,255-g,255-b));
			// The value is only kept in prop; the file is written when the finish button is
			// pressed.
			prop.put("Backcolor",color);
			return;
    	}
    	
    else if(e.getSource()==ftcbutton){

    		String color = Setcolor(ftcbutton.getBackground());
    		if(color.equals("")) return;
    		int r = Integer.parseInt(color.substring(1,3),16);
 			int g = Integer.parseInt(color.substring(3,5),16);
 			int b = Integer.parseInt(color.substring(5),16);
 			
 			ftcbutton.setBackground(new Color(r,g,b));
 			ftcbutton.setForeground(new Color(255-r,255-g,255-b));
			prop.put("Fontcolor",color);
			return;
    	}
    	
    else if(e.getSource()==tftcbutton){

    		String color = Setcolor(tftcbutton.getBackground());
    		if(color.equals("")) return;
    		int r = Integer.parseInt(color.substring(1,3),16);
 			int g = Integer.parseInt(color.substring(3,5),16);
 			int b = Integer.parseInt(color.substring(5),16);
 			
 			tftcbutton.setBackground(new Color(r,g,b));
 			tftcbutton.setForeground(new Color(255-r,255-g,255-b));
			prop.put("Titlecolor",color);
			return;
    	}

    else if(e.getSource()==tbackbutton){

    		String color = Setcolor(tbackbutton.getBackground());
    		if(color.equals("")) return;
    		int r = Integer.parseInt(color.substring(1,3),16);
 			int g = Integer.parseInt(color.substring(3,5),16);
 			int b = Integer.parseInt(color.substring(5),16);
 			
 			tbackbutton.setBackground(new Color(r,g,b));
 			tbackbutton.setForeground(new Color(255-r,255-g,255-b));
			prop.put("Titlebackcolor",color);
			return;
    	}
    	
	else if(e.getSource()==settei){
	
		// Restores the default fields and colors and writes the four default colors into prop.
		// cb.setSelected(true) may run stateChanged before those puts, but the setBackground calls
		// below then set the title button colors directly.
		mrow.setText(defstrow);
		mline.setText(defstline);
		mwidth.setText(defstwidth);
		mheight.setText(defstheight);
		codebase.setText(defcodebase);
		mstyle.setSelectedIndex(Integer.parseInt(defststyle));
		fontname.setSelectedItem("Serif");
		cb.setSelected(true);

 		int r = Integer.parseInt(defstbgcolor.substring(1,3),16);
 		int g = Integer.parseInt(defstbgcolor.substring(3,5),16);
 		int b = Integer.parseInt(defstbgcolor.substring(5),16);
 		// Parses all six hex digits as one 0xRRGGBB value, so new Color(r1) matches new
 		// Color(r,g,b); for example, #efffff gives 0xefffff.
 		int r1 = Integer.parseInt(defstbgcolor.substring(1),16);
 		bgcbutton.setBackground(new Color(r1));
 		bgcbutton.setForeground(new Color(255-r,255-g,255-b));

 		int r2 = Integer.parseInt(defstftcolor.substring(1,3),16);
 		int g2 = Integer.parseInt(defstftcolor.substring(3,5),16);
 		int b2 = Integer.parseInt(defstftcolor.substring(5),16);
 		int r3 = Integer.parseInt(defstftcolor.substring(1),16);
 		ftcbutton.setBackground(new Color(r3));
 		ftcbutton.setForeground(new Color(255-r2,255-g2,255-b2));

 		int r4 = Integer.parseInt(defsttftcolor.substring(1,3),16);
 		int g4 = Integer.parseInt(defsttftcolor.substring(3,5),16);
 		int b4 = Integer.parseInt(defsttftcolor.substring(5),16);
 		int r5 = Integer.parseInt(defsttftcolor.substring(1),16);
 		tftcbutton.setBackground(new Color(r5));
 		tftcbutton.setForeground(new Color(255-r4,255-g4,255-b4));

 		int r6 = Integer.parseInt(defstbgcolor.substring(1,3),16);
 		int g6 = Integer.parseInt(defstbgcolor.substring(3,5),16);
 		int b6 = Integer.parseInt(defstbgcolor.substring(5),16);
 		int r7 = Integer.parseInt(defstbgcolor.substring(1),16);
 		tbackbutton.setBackground(new Color(r7));
 		tbackbutton.setForeground(new Color(255-r6,255-g6,255-b6));
		prop.put("Backcolor",defstbgcolor);
		prop.put("Fontcolor",defstftcolor);
		prop.put("Titlecolor",defsttftcolor);
		prop.put("Titlebackcolor",defstbgcolor);
			
 		}
	
	if (e.getSource()==settate) {
		// Starting from text makes each press convert the source text again and not the HTML made
		// by an earlier press.
		str = text;
		str = tateGaki();
		createFrame();
		return;
		}
				
	else if (e.getSource()==ietate) {
		str = text;
		str = ietateGaki();
		createFrame();
		return;
		}
	else if (e.getSource()==cancel) p.dispose();
	
	if (e.getSource()==clear){

		// Saves every setting stored in prop. On a write error it returns and leaves the dialog
		// open.
		try{
			FileOutputStream out = new FileOutputStream(path);
    		prop.store(out, "HTML Properties");
   			out.close();

			}
		catch (IOException e1){
   			System.out.println("error: " + e1);
   			return;
			}
		p.dispose();
		// After the dialog closes, marks the desktop's selected frame as selected and gives it the
		// active icon.
		preselectframe = desktop.getSelectedFrame();
		if (preselectframe != null){
    		try{
        		preselectframe.setSelected(true);
        		}
    		catch(PropertyVetoException pve){}
    		preselectframe.setFrameIcon(activeicon);
			desktMan.activateFrame(preselectframe);
			}
				
		}
	}

/**
 * Same formatting as Setcolor. The generators read their colors back from the button backgrounds
 * through this, so a button's background is what reaches the page; Color(0,15,255) gives
 * "#000fff".
 */
protected String colorTostring(Color color){

	String str = "";

	String red = Integer.toHexString(color.getRed());
 	if (red.length()==1) red="0"+red;

  	String green = Integer.toHexString(color.getGreen());
 	if (green.length()==1) green="0"+green;

	String blue = Integer.toHexString(color.getBlue());
 	if (blue.length()==1) blue="0"+blue;

	str = "#" + red + green + blue;
	return str;
	}

protected void createFrame() {

	// Deselects the current frame and gives it the inactive icon before the new frame is added at
	// index 0 and made the desktop's selected frame.
	preselectframe = desktop.getSelectedFrame();
	if (preselectframe != null){
    		try{
        		preselectframe.setSelected(false);
        		}
    		catch(PropertyVetoException pve){}
	    	preselectframe.setFrameIcon(deactiveicon);
	    	desktMan.deactivateFrame(preselectframe);
		}

	JInternalFrame newframe = trance.createInternalFrame("(無題)");
	newframe.setContentPane(trance.createEditor());
	newframe.setSize(newframe.getPreferredSize());

	try{

    	newframe.setSelected(false);
    	}
    
	catch(PropertyVetoException pve){}

	newframe.setTitle("untitled.htm(更新)");
	newframe.setFrameIcon(deactiveicon);
	desktop.add(newframe,0);
	desktop.setSelectedFrame(newframe);
	// Loads the generated HTML and moves the caret to the top. The flag, file name and frame stack
	// entry mark the frame as an unsaved untitled.htm HTML document.
	editor.setText(str);
	editor.setCaretPosition(0);
	htmflag = true;
	savefilename = "untitled.htm";
	trance.addFramestack("untitled.htm");
	editmode.setText("HTML編集モード");
	}

/**
 * Builds a page in which a JavaScript tategaki() call writes an applet tag. The text lines, joined
 * with ",/", form its last argument, lord.
 */
protected String tateGaki(){

	int max_row = 0; //一行字数
 int max_line = 0; //最大行数
 int width = 0; //表示幅
 int height = 0; //表示高さ
 int x,i,s;

	String head;
 String head2,head2_1,head2_2,head2_3,head3,head3_2,foot;

	// 縦書きで向きの変わる記号・半角文字を縦書き用の文字に置き換える対応表
	String pat1 = "〈〉《》【】「」｢｣（）『』()ー-‐―…= ,/<>―\"?!";
	String pat2 = "∧∨∧∨∧∨∧∨∧∨∧∨∧∨∧∨｜｜｜｜｜｜　，／＜＞｜”？！";
	String pat3 = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";
	String pat4 = "０１２３４５６７８９ａｂｃｄｅｆｇｈｉｊｋｌｍｎｏｐｑｒｓｔｕｖｗｘｙｚＡＢＣＤＥＦＧＨＩＪＫＬＭＮＯＰＱＲＳＴＵＶＷＸＹＺ";
	
	// Ensures a trailing newline so the split loop always finds one. For an empty str, x-1 is -1,
	// which indexOf treats as 0; it returns -1, so "\n" is appended and one empty line results.
	x = str.length();
	if(str.indexOf("\n",x-1) == -1)
	str = str+"\n";

	// Each index of pat1 pairs with the same index of pat2, and pairs are applied in order over
	// the whole string. A character written by an earlier pair can therefore be replaced again by
	// a later one.
	for(i=0;i<pat1.length();i++)
	str = str.replace(pat1.charAt(i),pat2.charAt(i));
	
	// Half-width digits and ASCII letters become their full-width forms.
	for(i=0;i<pat3.length();i++)
	str = str.replace(pat3.charAt(i),pat4.charAt(i));

		// mrow and mline must be positive integers: parseInt rejects any other text, and zero
		// would divide by zero in the split loop below.
		prop.put("Raw",mrow.getText());
		max_row = Integer.parseInt(mrow.getText());
		
		prop.put("Line",mline.getText());
		max_line = Integer.parseInt(mline.getText());

		s = mstyle.getSelectedIndex();
		prop.put("Style",String.valueOf(mstyle.getSelectedIndex()));

		prop.put("Width",mwidth.getText());
		width = Integer.parseInt(mwidth.getText());

		prop.put("Height",mheight.getText());
		height = Integer.parseInt(mheight.getText());

		prop.put("Fontname",fontname.getSelectedItem());

		// The title applet height is the display height minus 60; for example, 405 gives 345.
		String heightstr = String.valueOf(Integer.parseInt(mheight.getText())-60);

		prop.put("Codebase",codebase.getText());

		String title = hyoudai.getText();

		boolean titlecheck = cb.isSelected();

		// An empty title turns the title column off and is saved as Title false, so the next
		// dialog opens unchecked.
		if(title.equals("")) titlecheck=false;
			
		if(titlecheck) prop.put("Title","true");
		else prop.put("Title","false");

		String Backcolor = colorTostring(bgcbutton.getBackground());
	
		String Fontcolor = colorTostring(ftcbutton.getBackground());

		String Tftcolor = colorTostring(tftcbutton.getBackground());

		String Tbackcolor = colorTostring(tbackbutton.getBackground());

	// The script picks tategaki3.class when navigator.appName starts with N, and tategaki1.class
	// otherwise.
	head="<!DOCTYPE HTML PUBLIC \"-//W3C//DTD HTML 4.0//EN\">\n"+
	"<HTML>\n<HEAD>\n"+
	"<meta http-equiv=\"Content-Type\" content=\"text/html; charset="+ CharSet+"\">\n"+
	"<meta content=\"JEditor1.2\" name=\"generator\">\n"+
	"<TITLE>"+title+"</TITLE>\n"+
	"</HEAD><script language=\"JavaScript\">\n"+
	"<!--\n"+
		"\t\tvar num = \"1\";\n"+
		"\t\tvar width;\n"+
		"\t\tvar height;\n"+
		"\t\tvar font;\n"+
		"\t\tvar fontcolor;\n"+
		"\t\tvar backcolor;\n"+
		"\t\tvar lord;\n"+
	"\tfunction tategaki(width,height,font,fontcolor,backcolor,lord){\n"+
    "        if(navigator.appName.charAt(0) == \"N\"){\n"+
	"\t\tnum = \"3\";\n"+
	"\t\t}\n"+

	"\tdocument.write(\"<applet codebase="+codebase.getText()+
	" code=tategaki\"+num+\".class width=\"+width+\""+
	" height=\"+height+\">"+
	"<PARAM NAME=font VALUE=\"+font+\">"+
	"<PARAM NAME=fontcolor VALUE=\"+fontcolor+\">"+
	"<PARAM NAME=backcolor VALUE=\"+backcolor+\">"+
	"<PARAM NAME=lord VALUE=\"+lord+\"></APPLET>\");\n"+

	"\t}\n"+
	"//-->\n"+
	"</script>\n"+
 	"<BODY BGCOLOR=\"" + Backcolor+
	"\">\n<center>\n<a name=\"top\"> </a>\n";

	// Opens a page cell and the tategaki() call. The font argument is the font name, the style
	// index s, 20 and 0, and the last string is left open for the lines.
	head2="<TABLE>\n<TR VALIGN=\"top\" ALIGN=\"center\">\n<TD>\n"+
		"<script language=\"JavaScript\">\n"+
		"<!--\n"+
		"tategaki(\""+width+"\",\""+height+"\",\""+fontname.getSelectedItem()+","+s+",20,0\",\""+Fontcolor+"\",\""+Backcolor+"\",\"";

	// Closes the call and adds the title applet column with page mark (1) and a link to next2; it
	// is used only for the first page when titlecheck is true.
	head2_1="\");\n"+
		"//-->\n"+
		"</script></TD>\n<TD>\n"+
		"<APPLET CODEBASE=\""+codebase.getText()+"\" CODE=\"logo3.class\" WIDTH=\"35\" HEIGHT=\""+heightstr+"\">\n"+
		"<PARAM NAME=\"font\" VALUE=\""+fontname.getSelectedItem()+",1,35,0,"+
		title+"\">\n<PARAM NAME=\"fontcolor\" VALUE=\""+Tftcolor+"\">\n<PARAM NAME=\"backcolor\" VALUE=\""+Tbackcolor+"\">\n</APPLET><BR>\n"+
		"<FONT SIZE=\"4\"><B>(1)</B></FONT><BR>\n<a href=\"#next2\"><B>次へ</B></a></TD>";
		head2_2="</TR>\n</TABLE>\n<a name=\"next2\"><HR></a>\n";

		// head3, head3_2 and head2_3 together form a page footer. The paging loop inserts the page
		// number into the empty bold tag and the next page's number after each "next".
		head3="\");\n"+
		"//-->\n"+
		"</script>\n"+
		"</TD>\n"+
		"<TD VALIGN=\"bottom\">\n"+
		"<FONT SIZE=\"4\"><B></B></FONT><BR>\n<a href=\"#next";
head3_2="\"><B>次へ</B></a><BR>　</TD></TR>\n</TABLE>\n<a name=\"next";

head2_3="\"><HR></a>\n";
		
	// Closes the last page; "(n)" is later inserted into its first, empty bold tag.
	foot="\");\n"+
		"//-->\n"+
		"</script>\n"+
		"</TD>\n"+
		"<TD VALIGN=\"bottom\">\n"+
		"<FONT SIZE=\"4\"><B></B></FONT><BR>\n<a href=\"#top\"><B>トップ</B></a>\n"+
		"</TD></TR>\n</TABLE>\n</CENTER>\n</BODY>\n</HTML>\n";			

	int row=0;
	int column=0;
	String linestr= "";
	
	Vector vector = new Vector();
	
	// Each newline-ended line is cut into max_row-character pieces, and i+row+1 steps past the
	// newline. For max_row 20, a 45-character line gives 20, 20 and 5; a 40-character line gives
	// 20 and 20; an empty line adds "" so the blank column is kept.
	for(i=0;i<str.length();i=i+row+1){

		linestr = str.substring(i,str.indexOf("\n",i));
		row = linestr.length();
			
		if (row != 0) {

			if(row >= max_row){
				int k=row/max_row;
				int l=0;
				for(l=0;l<k;l++) {
	     			vector.addElement(linestr.substring(max_row*l,max_row*(l+1)));
					}
						if(row%max_row!=0) // 割り切れる行に空の行を足さない
						vector.addElement(linestr.substring(max_row*l));
					}

			else vector.addElement(linestr);
			
			}
		else
			vector.addElement("");
	
	}

	// The vector always has at least one element because str ends with a newline; that first
	// element is appended before the loop.
	int count=vector.size();
	int page=0;
	String pagenumber = "";
	StringBuffer sb = new StringBuffer(head);
	StringBuffer sb1 = new StringBuffer(foot);
	sb.append(head2);
	sb.append(vector.elementAt(0));	
	sb.append(",/");	

	vector.removeElementAt(0);
	
	for(;;){
		
		if((--count)==0){
			page++;
			pagenumber = String.valueOf(page);
		    sb1.insert(foot.indexOf("</B>"),"("+pagenumber+")");
    	break;
		}
							
		column++;
			
		if (column == max_line) {
			column=0;
			page++;
			pagenumber = String.valueOf(page);
			
			// The first page gets the title column only when titlecheck is true. Otherwise it gets
			// a numbered footer, which for page 1 also links to next2.
			if (page==1 && titlecheck) {
				sb.append(head2_1);
				sb.append(head2_2);
				}
			else{
				String nextpage = String.valueOf(page+1);
				StringBuffer tempstr=new StringBuffer(head3+head3_2+head2_3);
				// "(n)" is inserted first and "next" is then found in the updated text, so page 2
				// gets "#next3" and the anchor "next3".
				tempstr.insert(head3.indexOf("</B>"),"("+pagenumber+")");
				tempstr.insert(tempstr.toString().indexOf("next")+4,nextpage);
				tempstr.insert(tempstr.toString().lastIndexOf("next")+4,nextpage);
				sb.append(tempstr.toString());
				}
			sb.append(head2);
		}
		
		sb.append(vector.elementAt(0));	
		sb.append(",/");	
		vector.removeElementAt(0);
	
	}

	sb.append(sb1.toString());

	str = sb.toString();

	return str;

}

/**
 * Builds a page that uses the CSS writing-mode tb-rl, with a <BR> after each line. Only letters
 * and digits are widened, and punctuation is left as it is. Fontname and Codebase are not written
 * to prop here.
 */
protected String ietateGaki(){

	int max_row = 0; //一行字数
 int max_line = 0; //最大行数
 int width = 0; //表示幅
 int height = 0; //表示高さ
 int x,i,s;
 
 	String head,head2,head2_1,head3,head2_2,head3_2,head2_3,head4,head4_2,head4_3,foot;

	x = str.length();
	if(str.indexOf("\n",x-1) == -1)
	str = str + "\n";
	
	String pat3 = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";
	String pat4 = "ａｂｃｄｅｆｇｈｉｊｋｌｍｎｏｐｑｒｓｔｕｖｗｘｙｚＡＢＣＤＥＦＧＨＩＪＫＬＭＮＯＰＱＲＳＴＵＶＷＸＹＺ";

	for(i=0;i<pat3.length();i++)
	str = str.replace(pat3.charAt(i),pat4.charAt(i));

	String pat5 = "0123456789";
	String pat6 = "０１２３４５６７８９";

	for(i=0;i<pat5.length();i++)
	str = str.replace(pat5.charAt(i),pat6.charAt(i));	

	head="<!DOCTYPE HTML PUBLIC \"-//W3C//DTD HTML 4.0//EN\">\n"+
	"<HTML>\n<HEAD>\n"+
	"<meta http-equiv=\"Content-Type\" content=\"text/html; charset="+ CharSet+"\">\n"+
	"<meta content=\"JEditor1.2\" name=\"generator\">\n"+
	"<TITLE>"+hyoudai.getText()+"</TITLE>\n"+
	"</HEAD>\n"+
 	"<BODY BGCOLOR=\"" + colorTostring(bgcbutton.getBackground())+"\">\n<center>\n<a name=\"top\"> </a>\n";

	// head2, the width, head2_1, the height and head3 open a page cell sized from the display
	// settings; the sequence is repeated after every page break.
	head2="<TABLE>\n<TR>\n<TD VALIGN=\"top\" ALIGN=\"left\" WIDTH=\"";
	
	head2_1="\" HEIGHT=\"";
	
	head3="\">\n"+
		"<P STYLE=\"writing-mode: tb-rl; color: "+colorTostring(ftcbutton.getBackground())+"\">";
									
	// head2_2, the height, head3_2 and head2_3 form the title column; both cells get the same
	// height.
	head2_2="</TD>\n"+
		"<TD BGCOLOR=\"" + colorTostring(tbackbutton.getBackground())+"\" VALIGN=\"top\" ALIGN=\"center\" WIDTH=\"50\" HEIGHT=\"";
		
	head3_2="\">\n"+
		"<P STYLE=\"writing-mode: tb-rl\">\n"+
		"<FONT COLOR=\""+ colorTostring(tftcbutton.getBackground())+"\" SIZE=\"6\" >\n"+
		hyoudai.getText()+"\n"+
		"</FONT>\n"+
		"</P>\n";
		

	head2_3="<BR>\n"+
		"<FONT SIZE=\"4\"><B>(1)</B><BR>\n"+
		"<a href=\"#next2\"><B>次へ</B></a></TD></TR>\n"+
		"</TABLE>\n"+
		"<a name=\"next2\"><HR></a>\n";

	// head4, head4_2 and head4_3 form the numbered page footer, filled in the same way as in
	// tateGaki.
	head4="</TD>\n"+
		"<TD  WIDTH=\"50\" VALIGN=\"bottom\">\n"+
		"<FONT SIZE=\"4\"><B></B></FONT><BR>\n"+
		"<a href=\"#next";
	head4_2="\"><B>次へ</B></a><BR>　</TD></TR>\n</TABLE>\n<a name=\"next";
	head4_3="\"><HR></a>\n";

	foot="</P></TD>\n"+
		"<TD WIDTH=\"50\" VALIGN=\"bottom\">\n"+
		"<FONT SIZE=\"4\"><B></B></FONT><BR>\n<a href=\"#top\"><B>トップ</B></a>\n"+
		"</TD></TR>\n</TABLE>\n</CENTER>\n</BODY>\n</HTML>\n";			

		prop.put("Raw",mrow.getText());
		max_row = Integer.parseInt(mrow.getText());
		
		prop.put("Line",mline.getText());
		max_line = Integer.parseInt(mline.getText());

		s = mstyle.getSelectedIndex();
		prop.put("Style",String.valueOf(mstyle.getSelectedIndex()));

		prop.put("Width",mwidth.getText());
		width = Integer.parseInt(mwidth.getText());

		prop.put("Height",mheight.getText());
		height = Integer.parseInt(mheight.getText());

		String title = hyoudai.getText();
	
		boolean titlecheck = cb.isSelected();

		if(title.equals("")) titlecheck=false;
			
		if(titlecheck) prop.put("Title","true");
		else prop.put("Title","false");

		int page;
	int row=0;
	int column=0;
	String pagenumber= "";

	Vector vector = new Vector();
	
	// Same splitting as in tateGaki: pieces of max_row characters, with an empty element for each
	// blank line.
	for(i=0;i<str.length();i=i+row+1){

		String linestr = str.substring(i,str.indexOf("\n",i));
		row = linestr.length();
			
		if (row != 0) {
		
			if(row >= max_row){
				int k=row/max_row;
				int l=0;
				
				for(l=0;l<k;l++) {					
	     			vector.addElement(linestr.substring(max_row*l,max_row*(l+1)));
					}
					
						if(row%max_row!=0) // 割り切れる行に空の行を足さない
						vector.addElement(linestr.substring(max_row*l));
					}
			else vector.addElement(linestr);			
			}
		else
			vector.addElement("");
	
	}

	// Same paging as in tateGaki, but with <BR> in place of ",/" between lines and the width and
	// height written into each page cell.
	int count=vector.size();
	StringBuffer sb = new StringBuffer(head);
	StringBuffer sb1 = new StringBuffer(foot);
	sb.append(head2);
	sb.append(width);	
	sb.append(head2_1);	
	sb.append(height);
	sb.append(head3);
	sb.append(vector.elementAt(0));	
	sb.append("<BR>\n");
	vector.removeElementAt(0);
	
	page=0;
	
	for(;;){
		
		if((--count)==0){
			page++;
			pagenumber = String.valueOf(page);
	  		sb1.insert(foot.indexOf("</B>"),"("+pagenumber+")");

    	break;
		}
							
		column++;
			
		if (column == max_line) {
			column=0;
			page++;
			pagenumber = String.valueOf(page);
			
			// The first page with a title gets the title column and fixed link to next2; every
			// other break gets a numbered footer.
			if (page==1 && titlecheck) {

				sb.append(head2_2);
				sb.append(height);
				sb.append(head3_2);
				sb.append(head2_3);

				}
			else{
				String nextpage = String.valueOf(page+1);
				StringBuffer tempstr=new StringBuffer(head4+head4_2+head4_3);
				tempstr.insert(head4.indexOf("</B>"),"("+pagenumber+")");
				tempstr.insert(tempstr.toString().indexOf("next")+4,nextpage);
				tempstr.insert(tempstr.toString().lastIndexOf("next")+4,nextpage);
				sb.append(tempstr.toString());
				}
			sb.append(head2);
			sb.append(width);	
			sb.append(head2_1);	
			sb.append(height);
			sb.append(head3);
		}
		
		sb.append(vector.elementAt(0));	
		sb.append("<BR>\n");
	
		vector.removeElementAt(0);

	}

	sb.append(sb1.toString());

	str = sb.toString();
	
	return str;
	
}
}
