/*
 * Reads the current OpenGL frame into image files on external storage, and reports whether the
 * login is through QQ. The capture methods map a rectangle given in a layout 720 units high to
 * framebuffer pixels using the activity's scale and x offset. They then read the pixels, flip the
 * rows from GL's bottom-up order and write a file under the public Pictures directory. Each
 * returns the absolute path, or null on failure. They must run on the thread that holds the
 * current GL context.
 */
package com.landetix.cn.sd3;

import android.graphics.Bitmap;
import android.opengl.GLES11;
import android.opengl.GLES20;
import android.os.Environment;

import com.landetix.cn.sd3.sdk.SdkManager;
import com.landetix.text.GameConfig2;
import com.landetix.text.GameView;
import com.landetix.text.MenuScreen;
import com.zalvovan.china.sdk.GameSDK;

import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.IntBuffer;

public class ScreenshotUtil {

    public static boolean initialized;
    /**
     * In beta builds this is true only when the SDK channel is QGsdk with login mode 2; otherwise
     * it is true only when the payment manager's account is the QQ channel type.
     */
    public static Boolean isQQLogin() {
        if (GameConfig2.betaBuild) {
            GameSDK.getLoginType();
            if (GameSDK.getChannelName().equals("QGsdk") && GameSDK.getLoginMode() == 2) {
                return true;
            }
        } else if (GameView.paymentManager.getAccount() == SdkManager.ChannelType.QQ) {
            return true;
        }
        return false;
    }
	   //  截屏
    public static String captureScreenToFile(int x,int y,int width,int height, String path) {  
        String name=null;  
        // 讀取像素  
        float ax = MenuScreen.activity.scaleX;  
        float ay = MenuScreen.activity.scaleY;  

  		// Example: offsetX 40, scaleX 1.5 and x 100 give 40 + 150 = 190; y 100 with height 200
  		// gives (720 - 300) * scaleY, which turns a top-left origin into GL's bottom-left origin.
  		x = (int) (MenuScreen.activity.offsetX + x*ax);
      y = (int) ((720-(y+height)) * ay);

      // Compound assignment casts the float product back to int and truncates it: width 101 at
      // scale 1.5 becomes 151.
      width *= ax;
      height *= ay;
  		// GL_RGBA with GL_UNSIGNED_BYTE takes four bytes per pixel, so a 150 by 100 area needs
  		// 60000 bytes.
  		byte bitmapBuffer[] = new byte[width * height * 4];
  		ByteBuffer byteBuffer= ByteBuffer.allocate(width * height * 4);
      GLES11.glReadPixels(x, y, width, height, GLES11.GL_RGBA, GLES11.GL_UNSIGNED_BYTE,byteBuffer);
	   // Row i of the read, counted from the bottom, is copied to row height-1-i, so the first row
	   // read becomes the last row of the bitmap.
	   for(int i=0; i<height; i++)
	      for(int j=0; j<width*4; j++)
	      bitmapBuffer[(height-1-i)*width*4+j] = byteBuffer.get(i*width*4+j);
      
    //  BufferedOutputStream是带缓冲区的输出流，使用它可以很大程度上提高输出速度
      BufferedOutputStream outputStream=null; 
      try {
        {
      //  创建一个目录,保存截屏图片的文件夹
        name=Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath()+File.separator+path;   
        // The folder is Pictures/<path>, and the file name appends the time in milliseconds
        // directly to path. With "shots/" the file is Pictures/shots/<millis>.jpg; without a
        // trailing separator the file lands beside that folder instead.
        File dir=new File(name);			//先创建一个文件夹
        if(!dir.exists()) {  
        // 如果不存在，那就建立这个文件夹 
        	dir.mkdirs();  
        	}  
        name=Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath()+File.separator+path+System.currentTimeMillis()+".jpg";
        outputStream=new BufferedOutputStream(new FileOutputStream(name)); 
        Bitmap bitmapTmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmapTmp.copyPixelsFromBuffer(ByteBuffer.wrap(bitmapBuffer));  //复制缓冲区的颜色生成位图，用于保存
        //  按照png格式将流写入到输出流
            bitmapTmp.compress(Bitmap.CompressFormat.PNG,90,outputStream);	
            bitmapTmp.recycle();  
        }  
        }  catch (Exception e) {  
         // Errors are only printed, and null is returned so that a failed write yields no name.
         System.err.println(e);  
         name = null;
        }  finally {  
         	// A failure on close also sets name to null, so a file whose buffered bytes could not
         	// be flushed is not reported.
         	try {  
         		if(outputStream!=null)  
         			outputStream.close();  
         		}catch (Exception e) {  
         			System.err.println(e);  
         			name = null;
         		}  
        }  
       return name;  
    }
    // 截屏并保存
    public static String captureScreenToShareFile(int x,int y,int width,int height, String path) {  
        String name = null;
        // 读取像素  
        float scaleX = MenuScreen.activity.scaleX;  
        float scaleY = MenuScreen.activity.scaleY;  
		x = (int) (MenuScreen.activity.offsetX + x*scaleX);
        y = (int) ((720-(y+height))*scaleY);
        width *= scaleX;
        height *= scaleY;
		int[] pixelbuf = new int[width * height];
        int[] colorbuf = new int[width * height];
		IntBuffer buf = IntBuffer.wrap(pixelbuf);
        buf.position(0);
        GLES20.glReadPixels(x, y, width, height, GLES20.GL_RGBA,
                    GLES20.GL_UNSIGNED_BYTE, buf);
        // flip rows vertically and swap the red and blue channels
        int offset1, offset2;
        for (int i = 0; i < height; i++) {
            offset1 = i * width;
            offset2 = (height - i - 1) * width;
            for (int j = 0; j < width; j++) {
                int texturePixel = pixelbuf[offset1 + j];
                // Example: 0xFF112233 keeps 0xFF002200 under the mask, moves 0x11 down to the low
                // byte and 0x33 up to bits 16-23, giving 0xFF332211.
                int blue = (texturePixel >> 16) & 0xff;
                int red = (texturePixel << 16) & 0x00ff0000;
                int pixel = (texturePixel & 0xff00ff00) | red | blue;
                colorbuf[offset2 + j] = pixel;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(colorbuf, width, height, Bitmap.Config.ARGB_8888);    
        FileOutputStream fos = null;  
        try { 
	            name = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath()+File.separator+"开源中国/share/";

	            File dir=new File(name);			//先创建一个文件夹
	            if(!dir.exists()) {  
	            // 如果不存在，那就建立这个文件夹 
	            	dir.mkdirs();
	            }
	            
	            name = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath()+File.separator+"开源中国/share/"+System.currentTimeMillis()+".jpg";
	            fos = new FileOutputStream(name);
	            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
	            fos.flush();
	            fos.close();
        }  catch (Exception e) {  
         e.printStackTrace();  
         name = null;
        }  finally { 
            // The bitmap is recycled whether or not the write succeeded. closeAll then closes fos
            // even when an exception skipped the close in the try.
            if (bitmap != null && !bitmap.isRecycled())
                bitmap.recycle();
         	closeAll(fos);
        }  
       return name;  
    }
    /**
     * Recycles the caller's bitmap in every case, so the caller must not reuse it afterwards. A
     * null bitmap makes compress throw, which is caught and returns null.
     */
    public static String saveBitmapToShare(Bitmap bitmap) {  
        FileOutputStream fos = null;
        String path = null;  
        try { 
	            path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath()+File.separator+"开源中国/share/";

	            File dir=new File(path);			//先创建一个文件夹
	            if(!dir.exists()) {  
	            // 如果不存在，那就建立这个文件夹 
	            	dir.mkdirs();  
	            }
	            
	            path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath()+File.separator+"开源中国/share/"+System.currentTimeMillis()+".jpg";
	            fos = new FileOutputStream(path);
	            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
	            fos.flush();
	            fos.close();
        }  catch (Exception e) {  
         e.printStackTrace();  
         path = null;
        }  finally { 
            if (bitmap != null && !bitmap.isRecycled())
                bitmap.recycle();
         	closeAll(fos);
        }  
       // Null is returned when writing failed.
       return path;  
    }

    /**
     * Skips a null or empty argument array and null entries. Each IOException is printed, and the
     * remaining targets are still closed.
     */
    static void closeAll(Closeable... targets) {
        if(targets == null || targets.length == 0) {
            return;
        }
        for(Closeable target : targets) {
            if(target != null) {
                try {
                    target.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
