/*
 * Draws a one-line title, taken from the font parameter, with a one-pixel black outline around
 * each glyph. init reads the colours, the applet size and the font parameter, then picks a layout:
 * an area no wider than it is tall stacks the text one character per line, and a wider area runs
 * it across. In both layouts it lowers the font size one step at a time until the text fits, and
 * it stores the font, the metrics and the start position in fields. paint hands off to update,
 * which draws the background, the outline and the text into an offscreen image and then copies
 * that image to the screen, so init must run first.
 */
import java.applet.Applet;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.util.StringTokenizer;

public class logo3 extends Applet {
    /**
     * Layout state set in init and read by update: w and h are the per-character width and the
     * line height (the ascent in the wide layout), xdp and ydp are the text origin, and count is
     * the number of characters.
     */
    int i, w, h, fh, style, dwidth, dheight, strheight, count, bdr;
    int xdp, ydp, titlewidth;//左位置,下位置
    String hosai;
    String[] thosai;                   //一文字ずつ
    String name;                       //font name解釈
    String fontcolor;
    String backcolor;
    boolean border;
    Image offImage;
    Graphics offg;
    Dimension d, offd;
    Font font;
    Color rgbcolor, fontrgbcolor, backrgbcolor;

    public void init() {

//-------------------color
        if ((fontcolor = getParameter("fontcolor")) == null) {
            fontcolor = "black";  //未定義時
        }
        setcolor(fontcolor);
        fontrgbcolor = rgbcolor;   //文字色

        if ((backcolor = getParameter("backcolor")) == null) {
            backcolor = "223,250,241";  //未定義時
        }
        setcolor(backcolor);
        backrgbcolor = rgbcolor;   //背景色


//-------------------size
        d = size();               //Windowｻｲｽﾞ取得
        dwidth = d.width;
        dheight = d.height;


//-------------------type,style,size,line
        StringTokenizer st = new StringTokenizer(getParameter("font"), ",");
        name = st.nextToken();      //font name
        try {
            style = Integer.parseInt(st.nextToken());  //style number
        } catch (NumberFormatException e) {
            showStatus("No Style Number");
        }

        try {
            fh = Integer.parseInt(st.nextToken());  //fontheight number
        } catch (NumberFormatException e) {
            showStatus("No FontHeight Number");
        }

        // A fourth token of exactly "1" or "0" is taken as the border flag, and the text must
        // follow it. Any other token is itself the text, and no border is drawn.
        String tmp = st.nextToken();
        if (tmp.equals("1") || tmp.equals("0")) {
            try {
                bdr = Integer.parseInt(tmp);   //border
            } catch (NumberFormatException e) {
                System.out.println("border fail");
            }
            if (bdr == 1) {
                border = true;
            }
            hosai = st.nextToken(); //1or0が入っていた時はその次にからなず文字列
        } else {
            hosai = tmp;
        }


//--------------------if dwidth<=dheight

        count = hosai.length();  //文字数
        if (dwidth <= dheight) {
            //各文字名をベクトルに
            thosai = new String[count];
            for (i = 0; i < count; i++) {
                thosai[i] = hosai.substring(i, i + 1);
            }


//--------------------i設定,font再設定

            // 試行回数は元のフォント高さで固定
            int maxfh = fh;
            // Each pass lowers the size by one until the average character width fits the width
            // and count lines fit the height, with at most the starting size plus one tries. For
            // example, 5 characters with 24-pixel lines need 120 pixels, so a 100-pixel-high area
            // forces smaller sizes.
            for (i = 0; i < maxfh + 1; i++) {


                font = new Font(name, style, fh);

                FontMetrics fm = getFontMetrics(font);
                w = fm.stringWidth(hosai) / count;
                h = fm.getHeight();
                strheight = h * count;
                if (w > dwidth || strheight > dheight) {
                    fh = fh - 1;
                    continue;
                }
                break;
            }


//--------------------xdp ydp設定

            xdp = (dwidth - w) / 2;
//景色
        } else
//--------------------else ( dwidth>dheight )
        {   //横長の時
            // The start size is capped at four pixels under the area height, and after that only
            // the width is tested. For example, a 30-pixel-high area begins at size 26 even if the
            // parameter asks for 40.
            int fh1 = dheight - 4;
            if (fh < fh1) {
                fh1 = fh;
            }

            for (i = 0; i < dheight - 4; i++) {
                font = new Font(name, style, fh1);

                FontMetrics fm = getFontMetrics(font);
                titlewidth = fm.stringWidth(hosai);
                h = fm.getAscent();

                if (titlewidth > dwidth) {
                    fh1--;
                    continue;
                }
                break;

            }

//--------------------xdp ydp設定
            xdp = (dwidth - titlewidth) / 2;
            // h is the ascent here, so the baseline sits half the spare height above the bottom.
            // With a 40-pixel height and a 20-pixel ascent the baseline is at 30, leaving 10
            // pixels above the glyphs.
            ydp = dheight - (dheight - h) / 2;

        }
    }

    public void paint(Graphics g) {
        update(g);
    }

    /**
     * Turns a colour string into rgbcolor. A single token of seven characters starting with # is
     * read as hex RGB, so "#ff0000" gives red. Any other single token is matched against the
     * names. Two or more comma tokens are read as red, green and blue, so "10,20,30" gives
     * Color(10,20,30). The name search tests only the first twelve names, so lightGray and any
     * unmatched name both end at rgb[12], which is lightGray.
     */
    public void setcolor(String color) {
        Color[] rgb = new Color[]{Color.white, Color.gray, Color.red, Color.pink, Color.orange,
                Color.yellow, Color.green, Color.magenta, Color.cyan,
                Color.blue, Color.black, Color.darkGray, Color.lightGray};
        String[] colorstr = new String[]{"white", "gray", "red", "pink", "orange", "yellow",
                "green", "magenta", "cyan", "blue", "black", "darkGray", "lightGray"};
        int j;
        int red;
        int green;
        int blue;
        StringTokenizer st = new StringTokenizer(color, ",");
        if (st.countTokens() == 1) {
            if (color.length() == 7 && color.startsWith("#")) {
                rgbcolor = new Color(Integer.valueOf(color.substring(1), 16).intValue());
            } else {
                for (j = 0; j < 12; j++) {
                    if (colorstr[j].equals(color)) {
                        break;
                    }
                }
                rgbcolor = rgb[j];
            }
        } else {
            red = Integer.parseInt(st.nextToken(","));
            green = Integer.parseInt(st.nextToken(","));
            blue = Integer.parseInt(st.nextToken(","));
            rgbcolor = new Color(red, green, blue);
        }
    }


    public void update(Graphics g) {
        // The offscreen image is made on the first call and again whenever the stored area size no
        // longer matches offd.
        if (offg == null || dwidth != offd.width || dheight != offd.height) {
            offd = d;
            offImage = createImage(offd.width, offd.height);     //バックグラウンドメモリに確保
            offg = offImage.getGraphics();
        }
        if (border)     //border時
        {
            offg.setColor(backrgbcolor);
            // With a border the fill stops one pixel short, and the raised 3D rectangle drawn next
            // frames it.
            offg.fillRect(0, 0, offd.width - 1, offd.height - 1);
            offg.draw3DRect(0, 0, offd.width, offd.height, border);
        } else {
            offg.setColor(backrgbcolor);
            offg.fillRect(0, 0, offd.width, offd.height);
        }

//-------------------------
        offg.setFont(font);
        if (dwidth <= dheight)   //太長、太幅時
        {

            // Drawing the characters in black at the four diagonal one-pixel offsets, then in
            // fontrgbcolor on top, gives each glyph its outline.
            offg.setColor(Color.black);  // // // //縁取り

            // Line i has its baseline at h plus i line heights, so the first character sits one
            // full line height down.
            for (i = 0; i < count; i++)
                offg.drawString(thosai[i], xdp + 1, h + i * h + 1);
            for (i = 0; i < count; i++)
                offg.drawString(thosai[i], xdp - 1, h + i * h + 1);
            for (i = 0; i < count; i++)
                offg.drawString(thosai[i], xdp + 1, h + i * h - 1);
            for (i = 0; i < count; i++)
                offg.drawString(thosai[i], xdp - 1, h + i * h - 1);

            offg.setColor(fontrgbcolor);        // // // // 文字

            for (i = 0; i < count; i++) {
                offg.drawString(thosai[i], xdp, h + i * h);
            }
        } else
        {   //横長の時

            offg.setColor(Color.black);// // // //縁取り
            offg.drawString(hosai, xdp + 1, ydp + 1);
            offg.drawString(hosai, xdp - 1, ydp + 1);
            offg.drawString(hosai, xdp + 1, ydp - 1);
            offg.drawString(hosai, xdp - 1, ydp - 1);

            offg.setColor(fontrgbcolor);// // // // 文字
            offg.drawString(hosai, xdp, ydp);

        }

        // The finished frame is copied in one call, so partial drawing is never shown on screen.
        g.drawImage(offImage, 0, 0, this);// // メモリ上からWindowへ書き出し転送

    }

}
