/*
 * Lays out several lines of text as vertical columns read from right to left. init reads the
 * colours and the font parameter, splits the lord parameter into columns stored in a character
 * grid, and shrinks the font until the whole grid fits the area. update paints the background, an
 * optional size readout and then each cell. It nudges some kana and full-width digits to the right
 * and moves the marks 。 and 、 to the upper right of their cell. All drawing goes to an offscreen
 * image that is copied to the screen in one call.
 */
import java.applet.Applet;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.util.StringTokenizer;

public class tategaki1 extends Applet {

    int i, k, h, fh, style, dwidth, dheight, count, maxline, width, height, fontheight;
    int w; //W=文字幅
    boolean flag = false;
    boolean bflag = false;
    String[] hosai = new String[50];
    String[][] thosai;
    /**
     * update matches characters against these lists to shift them right within their cell: kana3
     * by three tenths of the cell width, kana2 and number by two tenths, and kana1 by one tenth.
     */
    String[] kana3 = {"ゃ", "ゅ", "ょ", "ぁ", "ぃ", "ぅ", "ぇ", "ぉ", "っ", "・", "ャ", "ュ", "ョ", "ァ", "ィ", "ゥ", "ェ", "ォ", "ッ"};
    String[] kana2 = {"う", "く", "け", "さ", "し", "と", "も", "よ", "り", "ぐ", "じ", "ど", "ト", "ド", "リ", "ミ"};
    String[] kana1 = {"あ", "え", "き", "こ", "た", "ち", "の", "ま", "ら", "る", "ろ", "を", "ぎ", "げ", "ご", "ざ"};
    String[] number = {"０", "１", "２", "３", "４", "５", "６", "７", "８", "９"};
    String name;                       //font name解釈
    String fontcolor;
    String backcolor;
    String browser;
    Graphics offg;
    Image offImage;
    Dimension d, offd;
    Font font;
    FontMetrics fm;
    Color rgbcolor, fontrgbcolor, backrgbcolor;

    public void init() {

//-------------------color
        if ((fontcolor = getParameter("fontcolor")) == null) {
            fontcolor = "black";  //未定義時
        }
        setcolor(fontcolor);
        fontrgbcolor = rgbcolor;   //文字色

        if ((backcolor = getParameter("backcolor")) == null) {
            backcolor = "#efffff";  //未定義時
        }
        setcolor(backcolor);
        backrgbcolor = rgbcolor;   //背景色


//-------------------size
        d = size();               //Windowｻｲｽﾞ取得
        dwidth = d.width;
        dheight = d.height;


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
        // The fourth token of the font parameter is a display switch: "1" makes update print the
        // grid and size figures above the text.
        if (st.nextToken().equals("1")) {
            flag = true;
        } else {
            flag = false; //マスの大きさ表示
        }


//-------------------count,maxline

        String lord = getParameter("lord");   //一行の字数は lord の長さ、行数は区切りの数まで
        // The grid is indexed [row][column]. Rows are sized by the full lord length so that any
        // segment fits, and columns by the number of / segments. Every cell starts as a space, so
        // unused cells draw blank.
        thosai = new String[lord.length()][new StringTokenizer(lord, "/").countTokens()];
        for (i = 0; i < thosai.length; i++) {
            for (k = 0; k < thosai[i].length; k++) {
                thosai[i][k] = " ";
            }
        }

        maxline = 0; //行ごとの最大個数
        StringTokenizer  st2 = new StringTokenizer(lord, "/");
        count = st2.countTokens();   //行数

        for (i = 0; i < count; i++) {
            String str = st2.nextToken();

            // Only the characters before the first comma in each segment are used. A segment with
            // no comma gives -1, so nothing is copied and its column stays blank.
            int length = str.indexOf(",");


            if (maxline < length) {
                maxline = length;
            }

            for (k = 0; k < length; k++) {
                // Segment i lands in column count-1-i, so the first segment becomes the rightmost
                // column. For example, lord "ab,/cde," puts ab in column 1 and cde in column 0,
                // and sets maxline to 3.
                thosai[k][count - 1 - i] = str.substring(k, k + 1);
            }
        }

//--------------------font再設定
        fontheight = fh;
        // Lowers the size one step at a time until count columns of the widest glyph advance, and
        // maxline rows of the line height, each plus 5 pixels, fit the area. It makes at most fh+1
        // tries, and fontheight keeps the chosen size for the readout.
        for (i = 0; i < fh + 1; i++) {

            font = new Font(name, style, fontheight);

            fm = getFontMetrics(font);
            h = fm.getHeight();
            w = fm.getMaxAdvance();  //横幅最大

            height = h * maxline + 5;
            width = w * count + 5;
            if ((width > dwidth) || (height > dheight)) {
                fontheight--;
                continue;
            } else {
                break;
            }
        }
    }

    public void paint(Graphics g) {
        update(g);
    }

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
        int xdp = 0;
        int ydp = 0;
        int space = 0;
        // The area size is read only in init, so the image is made on the first call and then
        // reused unless the sizes differ.
        if (offg == null || dwidth != offd.width || dheight != offd.height) {
            offd = d;                        //動的に設定
            offImage = createImage(offd.width, offd.height);     //バックグラウンドメモリに確保
            offg = offImage.getGraphics();
        }

        offg.setColor(backrgbcolor);
        offg.fillRect(0, 0, offd.width, offd.height);


//-------------------------
        offg.setFont(font);
        offg.setColor(fontrgbcolor);
        if (flag) {
            // The readout shows the column count, the longest column length, the font size, the
            // block width x height and the area width x height. ydp then pushes the grid down by
            // one line height.
            offg.drawString(count + "行 " + maxline + "列 " + fontheight + "高" + "　" + width + "X" + height + "　" + dwidth + "X" + dheight, 5, 5 + fontheight);
            ydp = h;
        }



        // i walks the rows, which are character positions down a column, and k walks the columns
        // from left to right, the reverse of segment order.
        for (i = 0; i < maxline; i++) {


            for (k = 0; k < count; k++) {
                //標準文字----------------
                if (!(thosai[i][k].equals("。") || (thosai[i][k].equals("、")))) {


                    // The lists share no characters, so at most one of them sets space. With w of
                    // 20, ゃ is drawn 6 pixels right and う 4 pixels right.
                    space = 0;
                    for (int l = 0; l < number.length; l++) {
                        if (thosai[i][k].equals(number[l])) {
                            space = w * 2 / 10;
                            break;
                        }
                    }
                    for (int l = 0; l < kana3.length; l++) {
                        if (thosai[i][k].equals(kana3[l])) {
                            space = w * 3 / 10;
                            break;
                        }
                    }
                    for (int l = 0; l < kana2.length; l++) {
                        if (thosai[i][k].equals(kana2[l])) {
                            space = w * 2 / 10;
                            break;
                        }
                    }
                    for (int l = 0; l < kana1.length; l++) {
                        if (thosai[i][k].equals(kana1[l])) {
                            space = w * 1 / 10;
                            break;
                        }
                    }

                    // The block starts at dwidth-width, so the last column ends 5 pixels short of
                    // the right edge. Row i has its baseline (i+1) line heights plus 5 pixels
                    // down.
                    offg.drawString(thosai[i][k], (dwidth - width) + k * w + space, (i + 1) * h + ydp + 5);

                }
                //特殊文字----------------
                else {
                    // Punctuation goes in the right half of its cell, at seven tenths of a line
                    // below the row top. With h of 20, its baseline in row 0 is at 14 against 25
                    // for a normal character, so it sits up and to the right.
                    offg.drawString(thosai[i][k], (dwidth - width) + (k + 1) * w - w * 5 / 10, i * h + ydp + h * 7 / 10); //句読点
                }
            }
        }



        g.drawImage(offImage, 0, 0, this);

    }

}
