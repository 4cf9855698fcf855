/*
 * A Processing sketch for a one-button aiming game: a ring of balls spins around a central disc,
 * and clicking fires a ball straight up from a column below it. draw runs once per frame, at a
 * frame rate of 60 set in setup; in play it renders, advances the rotation with Update, then moves
 * the shot with CheckCrash, which either sticks the ball onto the ring or switches mode to show a
 * message. All state lives in shared fields that SetNewLevel rebuilds for each level. The sketch
 * starts paused, and the space key toggles the frame loop.
 */
import processing.core.PApplet;

public class CJDCoreBall extends PApplet {

float stepangle; // 相邻固定球之间的角度
float beginangle; // 每一轮开始固定球位置的绕中心移动的初始角度, 初始为0
float loopstepangle; // 每一轮移动固定球的步长(弧度为单位)
float d1, d2; // 中心部分直径, 固定球直径
float len; // 固定球绕柱的中心距离
int centx, centy; // 中心点的位置(固定)
/**
 * The three level arrays are indexed by level and must hold at least maxgamelevel entries.
 */
int [] BallList; // 储存每一个关卡所需固定球的数量的数组
int [] BallCountList; // 储存每一个关卡所需发射球的数量的数组
int [] DirectionList; // 储存每一个关卡固定球旋转方向的数组
/**
 * Angles are relative to beginangle; the first fixedballcount entries are the ring balls, followed
 * by one slot per shot in firing order.
 */
float [] angleList; // 固定球与已发射球的角度
int fixedballcount;
int originalballcount;
int remainedball;
float ww,hh; // 用于一些字符串显示位置的计算
int currentindex; // 当前关卡
float ballspeed; // 发射球的运动速度
boolean ballrunning; // 是否有发射球在运动(True->正在运动)
float runningy; // 运动中的发射球的y坐标, 只是在这个方向运动够简单
int maxgamelevel; 
int mode, modecount; // mode: 0 游戏中, 1 过关, 2 全部通关, 3 碰撞
boolean pause;

public void setup()
{
  d1 = 100;
  d2 =25;
  len = 160;
  centx=250;
  centy=220;
  BallList = new int[10];
  BallList[0] = 3;
  BallList[1] = 4;
  BallList[2] = 2;
  BallList[3] = 8;
  BallList[4] = 12;
  BallList[5] = 10;
  BallList[6] = 12;
  BallList[7] = 16;
  BallList[8] = 6;
  BallList[9] = 16;
  BallCountList = new int[10];
  BallCountList[0] = 6;
  BallCountList[1] = 6;
  BallCountList[2] = 17;
  BallCountList[3] = 12;
  BallCountList[4] = 8;
  BallCountList[5] = 10;
  BallCountList[6] = 10;
  BallCountList[7] = 3;
  BallCountList[8] = 20;
  BallCountList[9] = 14;
  DirectionList = new int[10];
  DirectionList[0] = 1;
  DirectionList[1] = 1;
  DirectionList[2] = -1;
  DirectionList[3] = 1;
  DirectionList[4] = -1;
  DirectionList[5] = 1;
  DirectionList[6] = 1;
  DirectionList[7] = -1;
  DirectionList[8] = 1;
  DirectionList[9] = -1;
  beginangle = 0;
  ballspeed = 10;
  ballrunning = false;
  runningy = 0;
  maxgamelevel = 10;
  currentindex = 0;
  // Levels begin frozen: noLoop with pause set means nothing animates or fires until space is
  // pressed.
  SetNewLevel(currentindex);
  smooth();
  size(500,650);
  frameRate(60); // Frames Per Second
  mode = 0;
  pause = true;
  noLoop();
}


public void SetNewLevel(int level)
{
  // The ring turns one degree per frame, clockwise or anticlockwise depending on the sign in
  // DirectionList.
  loopstepangle = DEG_TO_RAD*DirectionList[level];
  stepangle = TWO_PI/BallList[level];
  
  fixedballcount = BallList[level];
  originalballcount = BallCountList[level];
  remainedball = BallCountList[level];
  angleList = new float[fixedballcount+originalballcount];
  for (int i=0; i<fixedballcount; i++)
    angleList[i] = i*stepangle;
  for (int i=0; i<originalballcount; i++)
    angleList[i+fixedballcount] = 100; // 表示初始化时, 剩余未发射的球 
  textSize(45);
  ww = 0.5f*textWidth(str(level+1));
  // The width of "1" serves as a vertical offset to centre the level number on the disc.
  hh = 0.5f*textWidth(str(1));
}

public void drawBall()
{
  fill(144,176,207);
  for (int i=0; i<fixedballcount; i++)
  {
    // An angle of 0 places a ball straight below the centre, where shots arrive, because y uses
    // cos and x uses sin.
    float ballx = centx + len*sin(beginangle+angleList[i]);
    float bally = centy + len*cos(beginangle+angleList[i]);
    stroke(144,176,207);
    line(centx,centy,ballx,bally);
    noStroke();
    ellipse(ballx,bally,d2,d2);
  }
  for (int i=fixedballcount; i<fixedballcount+originalballcount-remainedball; i++)
  {
    float ballx = centx + len*sin(beginangle+angleList[i]);
    float bally = centy + len*cos(beginangle+angleList[i]);
    stroke(144,176,207);
    line(centx,centy,ballx,bally);
    noStroke();
    fill(144,176,207);
    ellipse(ballx,bally,d2,d2);
    fill(0);
    textSize(20);
    // This gives the first landed ball the label originalballcount, which matches the number it
    // showed at the top of the column (remainedball-i with i=0).
    String s = str(originalballcount-i+fixedballcount);
    text(s,ballx-0.5f*textWidth(s),bally+0.5f*textWidth(str(1)));
  } // 剩余的球与固定的球要区分开
  
  // 中心圈
  fill(144,176,207);
  noStroke();
  ellipse(centx,centy,d1,d1);
  // 剩余的球...
  float columnx = centx;
  textSize(20);
  for (int i=0; i<remainedball; i++)
  {
    // The top ball (i=0) sits at the same y where mousePressed launches a shot.
    float y = centy+len+2.5f*d2+i*1.2f*d2;
    fill(144,176,207);
    ellipse(columnx,y,d2,d2);
    fill(0);
    text(str(remainedball-i),columnx-0.5f*textWidth(str(remainedball-i)),y+0.5f*textWidth(str(1)));
  }
  
  // 运动中的那个球
  if (ballrunning)
  {
    fill(144,176,207);
    ellipse(columnx,runningy,d2,d2);
  }
  
  // 显示当前关卡
  fill(0);
  textSize(45);
  text(str(currentindex+1),centx-ww,centy+hh);
  textSize(25);
  text("Level : "+str(currentindex+1),20,600);
  fill(0,0,255);
  textSize(13);
  text("Welcom to Sample Author's Blog : www.blog.example",15,20);
}

public void CheckCrash() // 判断发射球是否与固定球发生碰撞
{
  if (ballrunning==false) return; // 当前没有发射球, 不需要判断
  runningy -= ballspeed;
  // This skips the test while the shot's top edge is still below the bottom edge of a ring ball at
  // the arrival point, that is, while runningy > 405 with the default sizes.
  if (centy+len+0.5f*d2 < runningy-0.5f*d2) return; // 还没有到与固定球接触的时候, 提前终止判断, 减少无谓的计算 
  int clear = 1;
  for (int i=0; i<fixedballcount+originalballcount-remainedball; i++)
  {
    float diff;
    // diff is the world angle of ball i measured from the arrival direction, folded into [0, PI].
    // For example, beginangle=1 and angleList[i]=5.5 give |6.283-1-5.5|=0.217, which is under
    // PI/4, so the exact distance is checked.
    if (beginangle>=0)
      diff = abs(TWO_PI - beginangle - angleList[i]);
    else
      diff = abs(- beginangle - angleList[i]);
    if (diff > PI)
      diff = TWO_PI - diff;
    if (diff < QUARTER_PI)
      if (squaredistance(centx + len*sin(beginangle+angleList[i]),centy + len*cos(beginangle+angleList[i]),centx,runningy)<=d2*d2)
      {
        clear = 0;
        mode = 3;
        modecount = 1;
        break;
      }
    // diff为固定球与发射球的角度差, 小于PI/4时才可能发生碰撞
  }
  // The shot lands once it reaches the ring radius. From a start of 442.5 at 10 per frame,
  // runningy is 372.5 on the seventh frame.
  if (clear!=0 && centy+len>=runningy)
  {
    // This stores the angle that puts the shot at world angle 0 after adding beginangle, so it
    // rotates with the ring afterwards.
    if (beginangle>=0) angleList[fixedballcount+originalballcount-remainedball] = TWO_PI - beginangle; // 记录剩余球的位置;
    else               angleList[fixedballcount+originalballcount-remainedball] = - beginangle;
    remainedball -= 1; // 剩余的球数减一
    if (remainedball == 0) // 该关结束
    {
      if (currentindex+1>=maxgamelevel)
      {
        mode = 2; // 到达最后一关了
        modecount = 1;
      }
      else
      {
        mode = 1; // 闯关成功
        modecount = 1;
      }
    }
    ballrunning = false;
  }
}

public void Update() // 固定球运动的更新
{
  beginangle += loopstepangle;
  // Wrapping keeps beginangle inside (-TWO_PI, TWO_PI), which is the range that the sign split in
  // CheckCrash relies on.
  if (beginangle >= TWO_PI) beginangle -= TWO_PI;
  else if (beginangle <= - TWO_PI) beginangle += TWO_PI;
}

public void draw()
{
  background(250,250,250);
  if (mode==0)
  {
    drawBall();
    Update();
    CheckCrash();
  }
  else
   if (1 == mode)
   {
     drawBall();
     fill(50,50,255);
     textSize(40);
     String s = "Congratulations!";
     text(s,centx-0.5f*textWidth(s),centy+1.45f*len);
     textSize(22);
     String s2 = "This level is passed!";
     text(s2,centx-0.5f*textWidth(s2),centy+1.75f*len);
     String s3 = "The next level will begin in 1s!";
     text(s3,centx-0.5f*textWidth(s3),centy+2.0f*len);
     modecount++;
     // modecount starts at 1, so the message stays up for 99 frames before the next level loads.
     // This branch is only reached when currentindex+1 < maxgamelevel.
     if (modecount == 100)
     {
       mode = 0;
       currentindex++;
       SetNewLevel(currentindex);
       ballrunning = false;
     }
   }
   else
    if (2 == mode)
    {
      drawBall();
      fill(250,50,255);
      textSize(30);
      String s = "You have passed ";
      text(s,centx-0.5f*textWidth(s),centy+1.75f*len);
      String s2 = "all the levels of the game!";
      text(s2,centx-0.5f*textWidth(s2),centy+2.0f*len);
      textSize(40);
      String s3 = "Congratulations!!";
      text(s3,centx-0.5f*textWidth(s3),centy+1.45f*len);
    }
    else
     if (3 == mode)
     {
       drawBall();
       fill(255,0,0);
       textSize(37);
       String s = "Collision! Bang! Bang!~~";
       text(s,centx-0.5f*textWidth(s),centy+1.45f*len);
       textSize(22);
       String s2 = "This level will be restarted in 1s!";
       text(s2,centx-0.5f*textWidth(s2),centy+1.75f*len);
       modecount++;
       if (modecount == 100)
       {
         mode = 0;
         SetNewLevel(currentindex);
         ballrunning = false;
       }
     }
}

public float squaredistance(float x1, float y1, float x2, float y2)
{
  return ((x1-x2)*(x1-x2) + (y1-y2)*(y1-y2));
}

/**
 * Clicks do nothing while paused, while a shot is in flight, or while a message mode is showing.
 */
public void mousePressed()
{
  if (pause==true) return;
  if (ballrunning==false && mode==0)
  {
    ballrunning = true;
    runningy = centy+len+2.5f*d2;
  }
}

public void keyPressed() 
{
  if (key=='R'||key=='r') // RESTART
  {
    mode = 0;
    currentindex = 0;
    SetNewLevel(currentindex);
    ballrunning = false;
    // redraw repaints once, so the reset is visible even while the loop is stopped.
    redraw();
  }
  else
    if (key==' ') // Pause or Resume
      if (pause==true)
      {
        pause = false;
        loop();
      }
      else
      {
        pause = true;
        noLoop();
      }
}


  static public void main(String[] passedArgs) {
    // The sketch class name is passed to PApplet.main, followed by any command-line arguments.
    String[] appletArgs = new String[] { "CJDCoreBall" };
    if (passedArgs != null) {
      PApplet.main(concat(appletArgs, passedArgs));
    } else {
      PApplet.main(appletArgs);
    }
  }
}
