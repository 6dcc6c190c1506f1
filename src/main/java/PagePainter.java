/*
 * Prints the editor's text with a page number and the file's base name at the foot of each page.
 * The constructor snapshots the text and name. The first print call lays the whole text out into
 * the pages table, wrapping on width and page height; later calls only draw the cached page
 * requested.
 */
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.io.File;

import javax.swing.JOptionPane;

class PagePainter implements Printable
{
  String text, filename;
  int stringlength;
  static Font font;
  // 200ページと１ページ80行まで印刷可能とする
  String[][] pages = new String[200][80];

  int maxPage, page, ix, iy, iw, ih, mh, w;
  int fontheight, titlewidth;
  boolean spooling = false;

  public PagePainter() {
    text = Trance.editor.getText();
    if (text.equals(""))
      return;
    filename = Trance.savefilename;
    stringlength = text.length();
    // Keeps only the part after the last separator; with none, lastIndexOf gives -1 and the whole
    // name is kept.
    int index = filename.lastIndexOf(File.separator);
    filename = filename.substring(index + 1);
    // A trailing newline makes layout flush the last line into pages.
    if (text.indexOf("\n", stringlength - 1) == -1) {
      text += "\n";
      stringlength++;
    }

    // 配列の初期化
    for (int i = 0; i < pages.length; i++) {
      // Empty strings let drawString handle rows that no text reaches.
      for (int j = 0; j < pages[i].length; j++) {
        pages[i][j] = "";
      }
    }
  }

  public int print(Graphics g, PageFormat pgFmt, int p) throws PrinterException {
    try {
      String line = "", tmpstr = "", pageString = String.valueOf(p + 1) ;
      Graphics2D g2 = (Graphics2D)g;
      g2.setFont(font);
      g2.translate(8.5,8.5);
      if (spooling == false) {
        // 印刷可能領域の取得
        ix = (int) pgFmt.getImageableX();
        iy = (int) pgFmt.getImageableY();
        iw = (int) pgFmt.getImageableWidth();
        ih = (int) pgFmt.getImageableHeight();
        FontMetrics fm = g2.getFontMetrics(font);
        fontheight = fm.getHeight();
        int maxwidth = fm.getMaxAdvance();
        titlewidth = fm.stringWidth(filename);
        // Two rows are left for the footer: 700 points of height at a 14-point line gives 48
        // lines.
        mh = ih / fontheight -2;
        w = iw - maxwidth;

        page = 0;
        // 行送りのTAB処理ロジック
        // 行序列の Y軸 ラインNo設定
        int index = 0;
        for (int i = 0; i < stringlength; i++) {
          tmpstr = text.substring(i, i + 1);
          if (tmpstr.equals("\t")) {
            tmpstr = "        ";
          }
          if (tmpstr.equals("\r")) {
            tmpstr = "";
          }
          if (index >= mh) {
            page++;
            if (page >= 200) {
              JOptionPane.showMessageDialog(Trance.frame, "オーバーフローです。\n200頁まで印刷します。", "エラー", JOptionPane.ERROR_MESSAGE);
              spooling = true;
              maxPage = 200;
              break;
            }
            index = 0;
          }
          if (tmpstr.equals("\n")) {
            pages[page][index] = line;
            line = "";
            index ++;
          } else {
            // On overflow the line is stored and i-- retakes the same character on a fresh line.
            if (fm.stringWidth(line + tmpstr) > w) {
              pages[page][index] = line;
              line = "";
              index ++;
              i--;
            } else {
              line = line + tmpstr;
            }
          }
        }
        spooling = true;
        maxPage = page;
      }

      // maxPage is the last page index, so asking for the next page ends printing.
      if (p > maxPage)
        return NO_SUCH_PAGE;

      // 1ページ分の行とページ番号、ファイル名を描画
      for (int i = 0; i < mh; i++) {
        g2.drawString(pages[p][i], ix, iy + fontheight * i + fontheight);
      }
      g2.drawString("(" + pageString + ")", (ix + iw)/2 , iy + ih - fontheight );
      g2.drawString(filename, ix + iw - titlewidth - 20, iy + ih - fontheight );
    }
    catch (Exception e) {
      return NO_SUCH_PAGE;
    }
    return PAGE_EXISTS;
  }
}
//--- CLASS END
