/*
 * Renders text vertically in an applet. init reads the colours, a font spec and the
 * slash-separated "lord" text, places its characters in a grid whose columns run right to left,
 * then shrinks the font until the grid fits the applet. update paints the grid through an
 * offscreen image. It relies on the grid, font and step sizes that init sets. setcolor hands its
 * result back through the shared rgbcolor field.
 */
import java.applet.Applet;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.util.StringTokenizer;

public class tategaki3 extends Applet{
 int i,k,h,fh,style,dwidth,dheight,count,maxline,width,height,fontheight,w;
 boolean flag=false;
 String[] hosai=new String[50];
 String[][] thosai;
 String kana3[]={"ゃ","ゅ","ょ","ぁ","ぃ","ぅ","ぇ","ぉ","っ","・","ャ","ュ","ョ","ァ","ィ","ゥ","ェ","ォ","ッ"};
 String kana2[]={"う","く","け","さ","し","と","も","よ","り","ぐ","じ","ど","ト","ド","リ","ミ"};
 String kana1[]={"あ","え","き","こ","た","ち","の","ま","ら","る","ろ","を","ぎ","げ","ご","ざ"};
 String name,fontcolor,backcolor;
 Image offImage;
 Graphics offg;
 Dimension d,offd;
 Font font;
 Color rgbcolor,fontrgbcolor,backrgbcolor;


public void init(){
 String str;
 if((fontcolor=getParameter("fontcolor"))==null)
  fontcolor="black";
 setcolor(fontcolor);
 fontrgbcolor=rgbcolor;
 if((backcolor=getParameter("backcolor"))==null)
  backcolor="#efffff";
 setcolor(backcolor);
 backrgbcolor=rgbcolor;
 d=size();
 dwidth=d.width;
 dheight=d.height;
 // The font parameter reads as name, style, height, and a last token where "1" turns on the status
 // line; a bad number leaves style or fh at 0.
 StringTokenizer getfont=new StringTokenizer(getParameter("font"),",");
  name=getfont.nextToken();
  try{
   style=Integer.parseInt(getfont.nextToken());
  }catch(NumberFormatException e){showStatus("No Style Number");}
  try{
   fh=Integer.parseInt(getfont.nextToken());
  }catch(NumberFormatException e){showStatus("No FontHeight Number");}
  if(getfont.nextToken().equals("1"))flag=true;
 String lord=getParameter("lord"); //一行の字数は lord の長さ、行数は区切りの数まで
 // Rows are sized by the whole string's length, which bounds any segment's character count. Blank
 // cells hold a space so they draw nothing.
 thosai=new String[lord.length()][new StringTokenizer(lord,"/").countTokens()];
 for(i=0;i<thosai.length;i++){
  for(k=0;k<thosai[i].length;k++){
   thosai[i][k]=" ";
  }
 }
 maxline=0;
 StringTokenizer st2=new StringTokenizer(lord,"/");
 count=st2.countTokens();
 for(i=0;i<count;i++){
  str=st2.nextToken();
  // Only characters before a segment's first comma are placed; a segment without a comma gives -1
  // and adds nothing.
  int length=str.indexOf(",");
  if(maxline<length)maxline=length;
  for(k=0;k<length;k++){
   // The first segment lands in the last column, e.g. with 3 segments it fills column 2, the
   // rightmost.
   thosai[k][count-1-i]=str.substring(k,k+1);
  }
 }
 fontheight=fh;  // start from the requested height and shrink until the text fits
 i=0;
 // Each pass drops one point, for at most fh+1 tries; if nothing fits, the last font tried is
 // kept.
 do{
  font=new Font(name,style,fontheight);
  FontMetrics fm=getFontMetrics(font);
  h=(fm.getHeight()*95)/100; //vertical step between characters
  w=(fm.getMaxAdvance()*45)/100; //horizontal step between columns
  height=(maxline*h)+5;
  width=(count*w)+5;
  if(width<=dwidth&&height<=dheight)break;
  fontheight--;
  i++;
 }while(i<=fh);
}

public void paint(Graphics g){
 update(g);
}

public void update(Graphics screen){
 // offd refers to the same Dimension as d, read once in init.
 if(offg==null||dwidth!=offd.width||dheight!=offd.height){
  offd=d;
  offImage=createImage(offd.width,offd.height);
  offg=offImage.getGraphics();
 }
 offg.setColor(backrgbcolor);
 offg.fillRect(0,0,offd.width,offd.height);
 offg.setFont(font);
 offg.setColor(fontrgbcolor);
 int ch;
 if(flag){
  offg.drawString(count+"行 "+maxline+"列 "+fontheight+"高"+"　"+width+"X"+height+"　"+dwidth+"X"+dheight,5,5+fontheight);
  // The status line takes one step h, pushing every character down.
  ch=h;
 }else{
  ch=0;
 }
 for(i=0;i<maxline;i++){
  for(k=0;k<count;k++){
   if(!(thosai[i][k].equals("。")||thosai[i][k].equals("、"))){
    // Starting x at dwidth-width right-aligns the grid; with h=20, ch=0, row 0's baseline is 25.
    offg.drawString(thosai[i][k],dwidth-width+k*w,(i+1)*h+ch+5);
   }else{
    // punctuation is placed in the upper right of its cell
    offg.drawString(thosai[i][k],dwidth-width+(k+1)*w-w*5/10,i*h+ch+(h*7)/10);
   }
  }
 }
 screen.drawImage(offImage,0,0,this);
}

public void setcolor(String color){
   Color[] rgb={Color.white,Color.gray,Color.red,Color.pink,Color.orange,Color.yellow,Color.green,Color.magenta,Color.cyan,Color.blue,Color.black,Color.darkGray,Color.lightGray};
   String[] HTMLcolortag={"white","gray","red","pink","orange","yellow","green","magenta","cyan","blue","black","darkGray","lightGray"};
   int j,red,green;
   StringTokenizer colorname=new StringTokenizer(color,",");
   if(colorname.countTokens()==1){
    if(color.length()==7&&color.startsWith("#")){
     // "#rrggbb" is read as a hexadecimal RGB value.
     rgbcolor=new Color(Integer.valueOf(color.substring(1),16).intValue());
    }else{
     // unknown names fall through to the last entry
     for(j=0;j<12;j++){
      if(HTMLcolortag[j].equals(color))break;
     }
     rgbcolor=rgb[j];
    }
   }else{
   // Three comma-separated decimal components give red, green and blue.
   red=Integer.parseInt(colorname.nextToken(","));
   green=Integer.parseInt(colorname.nextToken(","));
   int blue=Integer.parseInt(colorname.nextToken(","));
   rgbcolor=new Color(red,green,blue);
  }
 }
}
