/*
 * Shows an undecorated startup window centered on the screen, with a wait cursor, an optional
 * image and a title label.
 */
import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Toolkit;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JWindow;
import javax.swing.SwingConstants;
import javax.swing.border.SoftBevelBorder;

/**
 * All the work happens in the constructor, which ends by showing the window; nothing in this class
 * hides it.
 */
public class SplashScreen extends JWindow{

  public SplashScreen(){
    // 待ち時間用カーソルにする
    setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
    JPanel panel=new JPanel(new BorderLayout());
    // The path is resolved relative to this class's package; if the image is not found, the window
    // shows only the label.
    URL url=getClass().getResource("icons/about.jpg");
    if(url!=null){
      ImageIcon icon=new ImageIcon(url);
      JLabel label=new JLabel(icon);
      panel.add(label,BorderLayout.CENTER);
    }
    // 境界線をソフトベベルにする
    panel.setBorder(new SoftBevelBorder(SoftBevelBorder.RAISED));
    // スプラッシュスクリーン用のラベルをつくる
    JLabel splashLabel=new JLabel("Starting Up JEditor1.2",SwingConstants.CENTER);
    splashLabel.setFont(new Font("Serif",Font.BOLD,18));
    // ラベルを追加
    panel.add(splashLabel,BorderLayout.NORTH);
    setContentPane(panel);
    // SplashScreenを中央に配置する
    Toolkit kit=getToolkit();
    Dimension screenSize=kit.getScreenSize();
    // pack runs first so getSize returns the laid-out size used for centering.
    pack();
    setLocation((screenSize.width-getSize().width)/2,
           (screenSize.height-getSize().height)/2);
    // SplashScreenを表示
    show();
  }
}
