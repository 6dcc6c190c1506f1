/*
 * Builds and shows a separate help window of nine tabs, each pairing a column of icon captions
 * with a read-only text area loaded from a file under the working directory's help folder. The
 * constructor fills parallel icon-path and caption arrays and passes each pair to addPanel, which
 * uses openFile to load the text. It then adds close, previous and next buttons made by addButton.
 * Every button reports to actionPerformed, and closing the window from its title bar clicks the
 * close button, so both routes dispose the window in the same place.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;

import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JViewport;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.LineBorder;
import javax.swing.border.SoftBevelBorder;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

class HelpInfo
extends JFrame
implements ActionListener
{
    JTabbedPane pane;
    /**
     * Assigned once in the constructor and compared by identity in actionPerformed to tell which
     * button fired.
     */
    final JButton clear, pre, next;

    Color backcolor = new Color(0xdcdcdc);
    Font font=new Font("Serif", Font.PLAIN, 14);
    /**
     * The window actually shown; also the parent of the error dialogs and the one disposed by the
     * close button.
     */
    JFrame frameh;

    public HelpInfo(){
	// Icon paths and captions are parallel arrays: entry i of one goes with entry i of the other,
	// so both must keep the same length.
	String[] filelabel1={"icons/new.gif","icons/open.gif","icons/sdel.gif",
			     "icons/rewrite.gif","icons/save.gif","icons/print.gif",
			     "icons/print.gif","icons/dot.gif","icons/dot.gif",
			     "icons/dot.gif","icons/squit.gif"};
	String[] filelabel2={"新規作製","開く","閉じる",
			     "上書き保存","名前を付けて保存","ページスタイル","印刷",
			     "ファイル履歴","全て閉じる","全て保存","全終了"};

	String[] edlabel1={"icons/sundo.gif","icons/sredo.gif","icons/cut.gif",
			   "icons/scopy.gif","icons/paste.gif","icons/select.gif",
			   "icons/sreset.gif","icons/dot.gif","icons/dot.gif"};
	String[] edlabel2={"取り消し","やり直し","切り抜き","複写",
			   "張り付け","すべてを選択","選択部分の削除",
			   "変換","ポップアップメニュ"};

	String[] serclabel2={"検索","置換","文書頭へジャンプ",
			     "文書末へジャンプ","前のカーソル位置"};
	String[] serclabel1={"icons/serch.gif","icons/serch.gif","icons/jumpup.gif",
			     "icons/jumpdown.gif","icons/updown.gif"};
	String[] windlabel2={"ウィンドウ操作","縦に並べる","重ねて並べる",
			     "全部アイコン化","フレーム"};
	// Tabs without their own icons use the same placeholder icon for every caption, sized to the
	// caption array so addPanel's indexes stay in range.
	String[] windlabel1=new String[windlabel2.length];
	for(int i=0;i<windlabel2.length;i++){
	    windlabel1[i]="icons/dot.gif";
	}
	String[] setlabel2={"フォント設定パネル","フォント名","フォントサイズ",
			    "一般設定パネル","一般設定","カラー設定",
			    "設定ボタン","終了ボタン"};
	String[] setlabel1=new String[setlabel2.length];
	for(int i=0;i<setlabel2.length;i++){
	    setlabel1[i]="icons/dot.gif";
	}
	String[] htmllabel2={"HTML文のタイトル","規設定","行の文字数",
			     "最大行数","APPLETの幅","APPLETの高さ",
			     "ベースコード","背景色","字体色",
			     "タイトル文字の色","タイトルの背景色",
			     "「縦書」ボタン",
			     "「保存」ボタン","「取消し」ボタン","「終了」ボタン"};
	String[] htmllabel1=new String[htmllabel2.length];
	for(int i=0;i<htmllabel2.length;i++){
	    htmllabel1[i]="icons/dot.gif";
	}

	String[] tategakilabel2={"「tategaki1」","「tategaki2」","「logo3」"};
	String[] tategakilabel1=new String[tategakilabel2.length];
	for(int i=0;i<tategakilabel2.length;i++){
	    tategakilabel1[i]="icons/dot.gif";
	}

	String[] sonotalabel2={"著作権について","免責について","その他"};
	String[] sonotalabel1=new String[sonotalabel2.length];
	for(int i=0;i<sonotalabel2.length;i++){
	    sonotalabel1[i]="icons/dot.gif";
	}

	String[] htmledlabel2={"タグ編集","タグ挿入","開始タグ挿入","終タグ挿入",
			       "コメント挿入","属性編集","属性挿入",
			       "属性編集","SRC挿入","URL挿入",
			       "スタイル属性編集","スタイル挿入",
			       "プロパティ値編集"};
	String[] htmledlabel1=new String[htmledlabel2.length];
	for(int i=0;i<htmledlabel2.length;i++){
	    htmledlabel1[i]="icons/dot.gif";
	}

	// The order of these calls fixes the tab indexes used by actionPerformed; the last argument is
	// the vertical gap between captions in pixels.
	pane = new JTabbedPane();
	pane.setFont(font);
	addPanel("ファイル操作","file", filelabel1,filelabel2, 8);
	addPanel("編集機能","edit", edlabel1, edlabel2, 12);
	addPanel("検索・置換","search", serclabel1, serclabel2, 20);
	addPanel("ウィンドウ","window", windlabel1, windlabel2, 20);
	addPanel("設定","settei", setlabel1, setlabel2, 20);
	addPanel("HTML編集","htmledit", htmledlabel1, htmledlabel2, 3);
	addPanel("HTML文生成","html", htmllabel1, htmllabel2, 3);
	addPanel("縦書文","tategaki", tategakilabel1, tategakilabel2, 40);
	addPanel("その他","others", sonotalabel1, sonotalabel2, 40);

	JPanel p = new JPanel();
	Box btnbox = Box.createHorizontalBox();
	p.setBackground(backcolor);
	clear = addButton("　閉じる　",p,btnbox);
	btnbox.add(Box.createHorizontalStrut(300));
	pre = addButton("　前へ　", p, btnbox);
	btnbox.add(Box.createHorizontalStrut(15));
	next = addButton("　次へ　", p, btnbox);

	frameh=new JFrame("ヘルプ");
	frameh.setBackground(backcolor);
	frameh.getContentPane().add(pane,"Center");
	frameh.getContentPane().add(p, "South");
	frameh.addWindowListener(
	    new WindowAdapter(){
		public void windowClosing(WindowEvent e){
		    clear.doClick();
		}
	    }
	    );

	frameh.setSize( 700, 450 );
	Dimension d = this.getToolkit().getScreenSize();
	// Centres the window horizontally and puts it one seventh of the way down: on a 1920×1080
	// screen its corner is at (610, 154).
	frameh.setLocation( ((d.width-700)/2), (d.height/7) );
	frameh.setVisible(true);
    }

    /**
     * Loops over imagePath, so an imageLabel array shorter than it throws; icons are resolved
     * through getClass().getResource, relative to this class. The captions sit at the west edge
     * and the help text fills the centre; the returned panel has already been added to pane.
     */
    protected JPanel addPanel(String label, String path, String[] imagePath,String[] imageLabel,int y){
        Box controls= Box.createVerticalBox();
        JPanel p=new JPanel();
	p.setBackground(backcolor);
        for(int i=0;i<imagePath.length;i++){
            URL url=getClass().getResource(imagePath[i]);
            JLabel l=new JLabel(imageLabel[i],new ImageIcon(url),JLabel.LEFT);
	    l.setFont(font);
	    l.setForeground(Color.black);
            controls.add(l);
            controls.add(Box.createVerticalStrut(y));
        }
	p.add(controls);
	JPanel p1=new JPanel();
	p1.setLayout(new BorderLayout());
	JScrollPane scr=openFile(path);
      	p1.add(p,BorderLayout.WEST);
	p1.add(scr,BorderLayout.CENTER);
        pane.addTab(label, p1);
	return p1;
    }

    protected JScrollPane openFile(String fname){
	JScrollPane scr=new JScrollPane();
	scr.setBackground(backcolor);

	scr.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);

	JViewport viewport=scr.getViewport();
	JTextArea area = new JTextArea(10,40);
	area.setFont(font);
	area.setEditable(false);
	area.setMargin(new Insets(15,15,5,30));
	area.setLineWrap(true);
	viewport.add(area);

	// If the file cannot be opened, the error is shown and insr stays null, so the read loop is
	// skipped and the tab shows an empty area.
	InputStreamReader insr=null;
	char[] buf = new char[ 4096 ];
	try{
	    String separator=File.separator;
	    String dir=System.getProperty("user.dir");
	    // The help file is found relative to the working directory, not the class path, and is
	    // decoded as Shift_JIS.
	    String str=dir+separator+"help"+separator+fname;
	    insr = new InputStreamReader(
		new FileInputStream(str),
		"SJIS");
	}catch(IOException e2){
	    JOptionPane.showMessageDialog(frameh,e2.toString()
					  ,"エラー",
					  JOptionPane.ERROR_MESSAGE
		);
	}

	Document doc = area.getDocument();
	try {
	    int len;
	    // Reads up to 4096 characters at a time and appends each chunk at the end of the document
	    // until read returns -1.
	    if(insr!=null)
		while((len=insr.read(buf,0,buf.length)) != -1)
		    doc.insertString(
			doc.getLength(),new String(buf,0,len),null);
	    if(insr!=null)insr.close();
	    // Makes the text end with a newline: searching from end-1 looks only at the last
	    // character, so for "abc" (end 3) the search starts at 2, finds nothing and a newline is
	    // appended; an empty document also gets one, because a negative start searches from 0.
	    int end = doc.getLength();
	    if(doc.getText(0,end).indexOf("\n",end-1)
	       ==-1) doc.insertString(end,"\n",null);
	}catch (IOException e2){
	    JOptionPane.showMessageDialog(frameh,e2.toString()
					  ,"エラー",
					  JOptionPane.ERROR_MESSAGE
		);
	}catch (BadLocationException e3){
	    JOptionPane.showMessageDialog(frameh,e3.getMessage()
					  ,"エラー",
					  JOptionPane.ERROR_MESSAGE
		);
	}
	area.setDocument(doc);
	area.setCaretPosition(0);
	return scr;
    }

    /**
     * Each call appends the button to the shared box; adding the box to p again is harmless
     * because Container.add first removes a component from its current parent.
     */
    protected JButton addButton(String label,JPanel p, Box controls) {
	JButton item = new JButton(label);
	Font fontb=new Font("Dialog", Font.BOLD, 16);
	item.addActionListener(this);
	item.setEnabled(true);
	item.setBackground(Color.white);
	item.setForeground(Color.blue);
	Border hi = new LineBorder(Color.black,1);
	Border lo = new SoftBevelBorder(SoftBevelBorder.RAISED);
	item.setBorder(new CompoundBorder(hi,lo));
	item.setFont(fontb);
	controls.add(item);
	p.add(controls);
	return item;
    }

    /**
     * Previous stops at the first tab, while next wraps from index 8, the last of the nine tabs,
     * back to 0; adding or removing a tab means changing that 8.
     */
    public void actionPerformed(ActionEvent e){
	if (e.getSource()==clear) frameh.dispose();
	if (e.getSource()==pre){
	    int x=pane.getSelectedIndex();
	    if(x!=0)pane.setSelectedIndex(x-1);
	}
	if(e.getSource()==next){
	    int x=pane.getSelectedIndex();
	    if(x==8)pane.setSelectedIndex(0);
	    if(x<8) pane.setSelectedIndex(x+1);
	}
    }
}
