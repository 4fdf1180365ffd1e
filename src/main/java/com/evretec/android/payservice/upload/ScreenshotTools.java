/*
 * Captures views as bitmaps, writes them to external storage as PNG files and offers a saved file
 * to a chooser for sending by mail. State is shared through public static fields: savePic records
 * the folder, file name and joined path in mFilePath, mFileName and detailPath1, and
 * takeScreenShotToEmail later attaches whatever detailPath1 holds, so savePic must run first or
 * the attachment path is still its initial value. getAvailableSDcard gates both saving and
 * sending, showing a Toast and returning false when storage is not mounted or too full.
 */
package com.evretec.android.payservice.upload;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Environment;
import android.os.StatFs;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Toast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class ScreenshotTools
{
    //SD卡最小剩余空间(KB)
    public static long minSizeSDcard=50;

    //SD卡的根路径
    public static String mFilePath = Environment.getExternalStorageDirectory() + "/MPos";
    //文件名
    public static String mFileName = "";
    //完整的保存路径1
    public static String detailPath1 = "";
    //标识

    public static final int SEND_EMAIL = 1;

    Bitmap croppedBitmap;

    Bitmap drawingCache;

 

    //发送邮件
    private static void sendEmail(Context mContext,
                    String[] mailReceiver,
                    String mailSubject,
                    String mailBody,
                    String fileFullName1,
                    String mailCc) 
    {
        // Each extra is attached only when its argument is non-null, so a missing subject or body
        // just leaves that field blank in the chosen app.
        Intent intent = new Intent(Intent.ACTION_SEND);
        if (mailReceiver != null) {
            intent.putExtra(Intent.EXTRA_EMAIL, mailReceiver);
        }
        if (mailSubject != null) {
            intent.putExtra(Intent.EXTRA_SUBJECT, mailSubject);
        }
        if (mailBody != null) {
            intent.putExtra(Intent.EXTRA_TEXT, mailBody);
        }

        if (fileFullName1 != null) {
            // The attachment is passed as a file URI built from the full path, such as
            // detailPath1.
            intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(fileFullName1)));
        }

        //发送的是图片
        intent.setType("image/png");

        mContext.startActivity(Intent.createChooser(intent, "请选择发送软件"));
    }

    /**
     * 截取屏幕上的某个区域
     * @param v
     * @return
     */
    public static Bitmap takeScreenShot(LinearLayout v) {
            
            // Enabling and building the drawing cache renders the layout into a bitmap that
            // getDrawingCache then returns.
            v.setDrawingCacheEnabled(true);
            v.buildDrawingCache();
            
            Bitmap bitmap  =v.getDrawingCache();
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            // The factors 0 and 1 select the whole cache: x 0, y 0 and the full size, so a
            // 720x1280 cache yields a 720x1280 result.
            Bitmap result = Bitmap.createBitmap(bitmap, width*0, 0, width*1, height*1);
            // The cache is released and its bitmap recycled once the copy is taken; System.gc is
            // only a hint to reclaim the memory.
            v.destroyDrawingCache();
            bitmap.recycle();
            System.gc();
            return result;

    }

    /**
     * 截取listview的长图
     * @param listView
     * @return
     */
    public static Bitmap getbBitmap(ListView listView){
        //获取listView实际高度
        int h =0 ;
        Bitmap bitmap ;
               //iterate all listview items and get total height
                ListAdapter adapter = listView.getAdapter();
                // A null adapter counts as zero rows, so no row views are created and the loops
                // below do nothing.
                int count = adapter == null ? 0 : adapter.getCount();
                int width = listView.getWidth();
                // Rows are measured at the list's exact width with unbounded height, so each one
                // reports its full natural height.
                int widthSpec = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY);
                int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                View[] items = new View[count];
                for (int i = 0; i < count; i++) {
                        // Passing null as convertView makes the adapter build a fresh view per
                        // row, since every row must stay alive until it is drawn below; layout
                        // gives each row its measured size so draw paints it fully.
                        items[i] = adapter.getView(i, null, listView);
                        items[i].measure(widthSpec, heightSpec);
                        items[i].layout(0, 0, width, items[i].getMeasuredHeight());
                        h += items[i].getMeasuredHeight();
                }
                // Height is the sum of row heights, e.g. rows of 40, 60 and 50 give 150; Math.max
                // keeps it at least 1 so an empty list still yields a one-pixel-high bitmap.
                bitmap = Bitmap.createBitmap(width, Math.max(h, 1), Bitmap.Config.ARGB_8888);
                final Canvas canvas = new Canvas(bitmap);
                int top = 0;
                for (int i = 0; i < count; i++) {
                        canvas.save();
                        // Each row is shifted down by the heights drawn so far (0, 40, 100 in the
                        // example above); save and restore undo the shift before the next row.
                        canvas.translate(0, top);
                        items[i].draw(canvas);
                        canvas.restore();
                        top += items[i].getMeasuredHeight();
                }
        // The image is also written to a fixed file; a failure to open or write it is swallowed
        // and the bitmap is still returned.
        FileOutputStream out = null;
        try {
            out = new FileOutputStream("/sdcard/screen_test.png");
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        if(out!= null){
            try {
                bitmap.compress(Bitmap.CompressFormat.PNG,100,out);
                out.flush();
                out.close();
            } catch (IOException e) {
            }
        }
       return bitmap;
    }

    /**
     * 保存截屏图片
     * @param bitmap
     * @param mFilePath
     * @param mFileName
     */
    public static void savePic(Bitmap bitmap,String mFilePath,String mFileName)
    {
        //为全局变量赋值
        ScreenshotTools.mFilePath = mFilePath;
        ScreenshotTools.mFileName = mFileName;
        // The path is recorded before any writing, so detailPath1 names the file even when the
        // write below fails.
        detailPath1 = ScreenshotTools.mFilePath+"/"+ScreenshotTools.mFileName;


        //制定路径
        Log.d("",mFilePath+":"+mFileName);
        final File file = new File(mFilePath);
        if (!file.exists()) {
            // mkdir creates only the last folder level and its result is not checked.
            file.mkdir();
        }

        try {
            FileOutputStream fos = new FileOutputStream(
                    mFilePath + File.separator + mFileName);
            if(fos != null)
            {
                // PNG is lossless, so the quality value has no effect; the bitmap is recycled
                // right after, so callers cannot use it once savePic returns.
                bitmap.compress(Bitmap.CompressFormat.PNG, 90, fos);
                bitmap.recycle();
                System.gc();
                fos.flush();
                fos.close();
            }


        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    //发email
    public static void takeScreenShotToEmail(Context mContext,Activity mActivity,String[] mailReceiver,
                    String mailSubject,
                    String mailBody)
    {
        //检查SD卡剩余空间
        if(getAvailableSDcard(mContext))
        {

            //传递给email
            Log.d("",detailPath1);

            // Sends whatever path the last savePic stored; no file is saved here.
            sendEmail(mContext, mailReceiver, mailSubject, mailBody, detailPath1, null);
        }
    }

    /**
     * 检查sd卡剩余空间
     * @param mContext
     * @return true代表剩余空间大于minSizeSDcard(KB),否则为false
     */
    public static boolean getAvailableSDcard(Context mContext)
    {
        // Returns true only when external storage is mounted and holds more than minSizeSDcard KB
        // free; every other case shows a Toast and returns false.
        boolean mIsSaveFlag = false;

        //SD卡是否存在
        boolean sdCardExist = Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED);
        if (sdCardExist) {
            File path = Environment.getExternalStorageDirectory();

            final StatFs stat = new StatFs(path.getPath());
            long blockSize = stat.getBlockSize(); //SD卡的Block大小
            long availableBlocks = stat.getAvailableBlocks();//可以使用的Blocks的数量
            // Free space in KB, e.g. 4096-byte blocks times 100 free blocks is 409600 bytes,
            // divided by 1024 gives 400 KB, which passes the 50 KB default.
            long lRemainSize = blockSize * availableBlocks / 1024 ;

            /**
             * 如果剩余储存空间不大于minSizeSDcard，弹出Toast提示信息
             */
            if(lRemainSize > minSizeSDcard){//大于空间

                mIsSaveFlag = true;
            } else {
                Toast.makeText(mContext, "SD卡空间不足", Toast.LENGTH_SHORT).show();
            }

        } else {    //SD卡不存在
            Toast.makeText(mContext, "请在使用转发功能之前插入SD卡", Toast.LENGTH_SHORT).show();

        }

        return mIsSaveFlag;
    }

}
