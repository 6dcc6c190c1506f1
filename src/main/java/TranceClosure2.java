/*
 * Mouse listener for a text area inside a Trance internal frame. A click with no selection calls
 * trance.unenableButton(), and entering the area sets a text cursor. On a release that its
 * parameter-string check reads as a popup trigger, it builds a fresh context menu from menu items
 * held on the Trance instance, adding either the tag, style and CSS items or the jump items
 * according to Trance.htmflag. It then maps the event position to desktop coordinates and shifts
 * the menu to fit inside the desktop before showing it.
 */
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JPopupMenu;
import javax.swing.JTextArea;
import javax.swing.JViewport;

/* マウス・イベントのリスナ
   コンストラクタでTranceアプリケーション（のTranceインスタンス）と
    JTextAreaとJViewportオブジェクトを取得します。
*/
class TranceClosure2 extends MouseAdapter {
    private final Trance trance;
    private final JTextArea textArea; // テキスト・エリアの参照
    private final JViewport viewport; // テキスト・エリアのビューポートの参照

    // コンストラクタ
    TranceClosure2(Trance trance, JTextArea textArea, JViewport viewport) {
        super();
        this.trance = trance; // Tranceアプリケーションのインスタンスを取得
        this.textArea = textArea; // JTextAreaインスタンスを取得
        this.viewport = viewport; // JViewportインスタンスを取得

    }

    @Override
    public void mouseClicked(MouseEvent mre) {
	int start; // 選択開始位置
        int end;   // 選択終了位置

        start = textArea.getSelectionStart();
        end = textArea.getSelectionEnd();
        // Equal start and end means nothing is selected, so the click only disables buttons
        // through Trance; a click that leaves a selection does nothing here.
        if(start == end) {
           trance.unenableButton();
        }
    }

    @Override
    public void mouseReleased(MouseEvent mre) {
	JPopupMenu pop; // ポップアップ・メニュー
	int popx, popy, mfx, mfy, dw, dh, pw, ph;
        int hdiff, wdiff;
	Dimension popsize;
        String str = mre.paramString();
        // The menu opens only when paramString contains the button=3 or mods=4 text; every other
        // release is ignored.
        if(str.indexOf("button=3") != -1 || str.indexOf("mods=4") != -1) {
	   pop = new JPopupMenu(); // オブジェクト生成
           pop.add(trance.pundo); // 元に戻す
           pop.add(trance.predo); // 繰り返す
           pop.addSeparator();
           pop.add(trance.pcut);  // 切り取り
           pop.add(trance.pcopy); // コピー
           pop.add(trance.ppaste); // 貼り付け
           pop.addSeparator();
           pop.add(trance.pselect); // 全てを選択
           pop.add(trance.pdel);    // 削除
           pop.addSeparator();
           pop.add(trance.pfind);   // 検索と置換
           pop.add(trance.pport);
           if(Trance.htmflag) {
              pop.addSeparator();
              pop.add(trance.edittag); // タグ設定
              pop.add(trance.editstyle); // 装飾
              pop.add(trance.editcss); // CSS
           }
           if(!Trance.htmflag) {
              pop.addSeparator();
              pop.add(trance.pjumpup);   // カーソルを先頭へ
              pop.add(trance.pjumpdown);   // カーソルを最後尾へ
           }
           // The size is set from the preferred size first because getSize below feeds the
           // overflow checks.
           pop.setSize(pop.getPreferredSize());
           pop.setInvoker(Trance.desktop);
	   popsize = pop.getSize();
           popx = (int) popsize.getWidth(); // 幅を取得
           popy = (int) popsize.getHeight(); // 高さを取得
           Point p = Trance.desktop.getSelectedFrame().getLocation();
           mfx = (int) p.getX(); // 内部ウィンドウのx位置を取得
           mfy = (int) p.getY();  // 内部ウィンドウのy位置を取得
           dw = (int) Trance.desktop.getBounds().getWidth();
           dh = (int) Trance.desktop.getBounds().getHeight();
           Point pv = viewport.getViewPosition(); // スクロールバーの位置
           hdiff = (int) pv.getX(); // x方向のスクロール量
           wdiff = (int) pv.getY(); // y方向のスクロール量
           // Subtracting the scroll offset turns text-area coordinates into viewport ones, and
           // adding the frame location and fixed offsets places them on the desktop.
           pw = mre.getX() - hdiff + 8 + mfx; // ポップアップ・メニューのx位置
           ph = mre.getY() - wdiff + 35 + mfy; // ポップアップ・メニューのy位置
           if(Trance.linenumber) pw += 40;
           // Each overflowing axis is pulled back so the menu's far edge meets the desktop edge,
           // e.g. dh=600, ph=550, popy=200 gives ph=550-(200-50)=400.
           if((ph + popy) > dh && (pw + popx) < dw) {
              ph -= (popy - (dh - ph));
           }
           if((ph + popy) < dh && (pw + popx) > dw) {
              pw -= (popx - (dw - pw));
           }
           if((ph + popy) > dh && (pw + popx) > dw) {
              pw -= (popx - (dw - pw));
              ph -= (popy - (dh - ph));
           }
           pop.show(Trance.desktop, pw, ph);
	}
    }

    @Override
    public void mouseEntered(MouseEvent mme) {
	// カーソルを変更
        textArea.setCursor(new Cursor(Cursor.TEXT_CURSOR));
    }

}
