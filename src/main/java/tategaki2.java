/*
 * Draws one line of text as a single centred vertical column, one character per line, with an
 * optional raised border. init reads the colours and the font parameter, lowers the font size
 * until the column fits, and keeps the average character width and the centring x offset for
 * update. update draws into an offscreen image, moves the marks 。 and 、 to the upper right of
 * their line, and copies the image to the screen.
 */
import java.applet.Applet;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.util.StringTokenizer;

public class tategaki2 extends Applet {
   int i, h, fh, style, dwidth, dheight, count, cw, width, height, fontheight, drawpoint;
   String[] thosai;
   String name;                       //font name解釈
   String fontcolor;
   String backcolor;
   Image offImage;
   Graphics offg;
   boolean border;
   Dimension d,offd;
   Font font;
   Color rgbcolor,fontrgbcolor,backrgbcolor;

   public void init(){

//-------------------color
    if((fontcolor  = getParameter("fontcolor"))==null)
     fontcolor="black";  //未定義時
     setcolor(fontcolor);
     fontrgbcolor=rgbcolor;   //文字色

    if((backcolor  = getParameter("backcolor"))==null)
     backcolor="#efffff";  //未定義時
     setcolor(backcolor);
     backrgbcolor=rgbcolor;   //背景色


//-------------------size
   d =size();               //Windowｻｲｽﾞ取得
   dwidth  = d.width;
   dheight = d.height;


   StringTokenizer st = new StringTokenizer(getParameter("font"),","); //大局的に
   name=st.nextToken();      //font name
  try{
   style=Integer.parseInt(st.nextToken());  //style number
       }  catch (NumberFormatException e){
         showStatus("No Style Number");
         }

  try{
   fh=Integer.parseInt(st.nextToken());  //fontheight number
       }  catch (NumberFormatException e){
         showStatus("No FontHeight Number");
         }
  // The fourth token is the border flag, with "1" meaning on, and the fifth token is the text.
  if(st.nextToken().equals("1"))
  border=true;
  else
  border=false;


   String  hosai= st.nextToken();
   thosai=new String[hosai.length()];
   for (i=0;i<thosai.length;i++) {
    thosai[i]=" ";
             }

   count=hosai.length();  //文字数
   for(i=0; i<count; i++){
   thosai[i]=hosai.substring(i,i+1);
   }


//--------------------font再設定

       fontheight=fh;

   i=0;
   FontMetrics fm;
   // Stops at the first size where a column one line height plus 4 pixels wide and count lines
   // tall fits the area. It tries at most fh+1 sizes, and if none fit, the last font tried is
   // kept.
   do{

      font  = new Font(name, style, fontheight);

      fm = getFontMetrics(font);
      h  = fm.getHeight();                //縦幅最大
      height=h*count;
      width=h+4;
      if(width<=dwidth&&height<=dheight)
       break;
      fontheight=fontheight-1;
      i++;
   }while(i<=fh);
      // cw is the average character width at the chosen size, so a 4-character text 64 pixels wide
      // gives 16. drawpoint centres a character of that width.
      cw=fm.stringWidth(hosai)/count;  //横幅


//--------------------xdp ydp設定
       drawpoint=(dwidth-cw)/2;



       }



   public void paint(Graphics g){
    update(g);
   }




    public void setcolor(String color){
    Color[] rgb = new Color[]{Color.white, Color.gray, Color.red, Color.pink, Color.orange,
       Color.yellow, Color.green, Color.magenta, Color.cyan, 
       Color.blue, Color.black, Color.darkGray, Color.lightGray};
     String[] colorstr = new String[]{"white", "gray", "red", "pink", "orange", "yellow",
       "green", "magenta", "cyan", "blue", "black", "darkGray", "lightGray"};
     int j;
     int red;
     int green;
     int blue;
     StringTokenizer st=new StringTokenizer(color,",");
     if(st.countTokens()==1){
     if(color.length()==7&&color.startsWith("#")){
        rgbcolor=new Color(Integer.valueOf(color.substring(1),16).intValue());
      }else{
        for(j=0; j<12; j++){
           if(colorstr[j].equals(color))
           break;
         }
       rgbcolor=rgb[j];
       }
      }else {
       red=Integer.parseInt(st.nextToken(","));
       green=Integer.parseInt(st.nextToken(","));
       blue=Integer.parseInt(st.nextToken(","));
       rgbcolor=new Color(red,green,blue);
      }
    }



   public void update(Graphics g){
   // The buffer is made on the first call and remade only when the stored area size differs from
   // offd.
   if(offg == null||dwidth != offd.width||dheight != offd.height){
   offd = d;
   offImage = createImage(offd.width, offd.height);     //バックグラウンドメモリに確保
   offg = offImage.getGraphics();
   }
   if(border)     //border時
   {
   offg.setColor(backrgbcolor);
   offg.fillRect(0, 0, offd.width-1, offd.height-1);
   offg.draw3DRect(0,0,offd.width,offd.height,border);
   }else
   {
   offg.setColor(backrgbcolor);
   offg.fillRect(0, 0, offd.width, offd.height);
   }
//-------------------------
   offg.setFont(font);
   offg.setColor(fontrgbcolor);

   for(i=0; i<count; i++){

                  // Normal characters sit on a baseline of (i+1) line heights plus 5 pixels. The
                  // two marks go seven tenths of cw to the right and four tenths of a line below
                  // their line's top. With h and cw both 20, the first mark is drawn at
                  // drawpoint+14, y 8 instead of drawpoint, y 25.
                  if(thosai[i].equals("。")||thosai[i].equals("、"))
                    offg.drawString(thosai[i],drawpoint+cw-(3*cw/10),(i+1)*h-(6*h/10) );  //句読点
                   else
                    offg.drawString(thosai[i],drawpoint,5+(i+1)*h  );    //標準文字
      }

   g.drawImage(offImage, 0, 0, this);

  }


}
