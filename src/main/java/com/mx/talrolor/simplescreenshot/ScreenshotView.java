/*
 * Full-screen overlay that lets the user drag a rectangle over a scrollable copy of a captured
 * Picture or Bitmap and save just that area. The constructor attaches itself to the parent and
 * nests a vertical and a horizontal scroll view around an ImageView of the capture. It then
 * scrolls them to the given offset and adds the cut and cancel buttons. dispatchTouchEvent sees
 * every touch first: a press on a corner handle or inside mCutRect starts resizing or moving it
 * and consumes the drag, while other touches fall through to the scroll views. dispatchDraw paints
 * the rectangle and handles over the children, and the cut button renders the view into a bitmap
 * cropped to mCutRect.
 */
package com.mx.talrolor.simplescreenshot;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Picture;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.PictureDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.Toast;

import java.io.File;

public class ScreenshotView extends FrameLayout {

    private View hostClientView = null;
    /**
     * Extra touch margin in pixels added on every side of a handle's bitmap when hit-testing it.
     */
    private static final int HANDLER_BORDER_SIZE = 20;
    private static final int MODE_RESIZE_START_HANDLER = 0;
    private static final int MODE_RESIZE_END_HANDLER = 1;
    private static final int MODE_MOVE_CUT_RECT = 2;

    int mLastX;
    int mLastY;
    private static final int DEFAULT_SIZE = 160;
    int tempX;
    int tempY;
    Object bitmapOrPicture = null;
    ViewGroup mParent = null;
    Bitmap mHandler = null;
    Paint mPaint = null;
    Rect mCutRect = null;
    /**
     * One of the MODE_ constants while a drag is in progress, otherwise -1. It is set on
     * ACTION_DOWN and reset on up or cancel.
     */
    int mode = -1;
    /**
     * Set by the cut button just before drawing into its bitmap so that dispatchDraw leaves out
     * the frame and handles; dispatchDraw clears it again.
     */
    boolean mDrawToBitmap = false;

    private Context hostContext;

    public ScreenshotView(Context context, ViewGroup parentView,
            View clientView, Object obj, int x, int y) {
        super(context);
        hostContext = context;
        hostClientView = clientView;
        int width = parentView.getWidth();
        int height = parentView.getHeight();
        // Centers a 160x160 rectangle in the parent. For example, a 480x800 parent gives (160,
        // 320, 320, 480). The parent must already be laid out, or both sizes read as 0.
        int left = (width - DEFAULT_SIZE) / 2;
        int top = (height - DEFAULT_SIZE) / 2;
        mCutRect = new Rect(left, top, left + DEFAULT_SIZE, top + DEFAULT_SIZE);
        mHandler = BitmapFactory.decodeResource(getResources(),
                R.drawable.handler);
        bitmapOrPicture = obj;
        mPaint = new Paint();
        mParent = parentView;
        // Adding itself to the parent is what shows the overlay; removing it on cancel or back is
        // the only teardown.
        parentView.addView(this);
        this.setBackgroundColor(Color.GRAY);
        final MyScrollView vScroll = new MyScrollView(getContext());
        addView(vScroll);
        final MyHorizontalScrollView hScroll = new MyHorizontalScrollView(
                getContext());
        vScroll.addView(hScroll);

        ImageView PicView = new ImageView(context);
        ViewGroup.LayoutParams lp = null;
        // The ImageView fills the width and takes the capture's own height, so the vertical scroll
        // view can scroll the whole image. Any other obj type leaves lp null.
        if (bitmapOrPicture instanceof Picture) {
            lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ((Picture) obj).getHeight());
            Drawable drawable = new PictureDrawable((Picture) obj);
            PicView.setImageDrawable(drawable);
        }
        if (bitmapOrPicture instanceof Bitmap) {
            lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ((Bitmap) obj).getHeight());
            PicView.setImageBitmap((Bitmap) obj);
        }
        hScroll.addView(PicView, lp);
        
        // Focus is needed for onKeyDown to receive the back key.
        setFocusableInTouchMode(true);
        this.requestFocus();

        Log.i("test", "scrollX:" + x + "scrollY:" + y);
        final int tempX = x;
        final int tempY = y;
        Handler mHandlerS = new Handler() {
            public void handleMessage(Message msg) {
                if (msg.what == 100) {
                    vScroll.scrollTo(tempX, tempY);
                    hScroll.scrollTo(tempX, tempY);
                    Log.i("bigOne", "X = " + tempX + " Y =" + tempY);
                }
            }

        };
        // Sending the message defers the scroll to a later turn of the message loop, after the
        // constructor has finished building and attaching the views.
        mHandlerS.sendEmptyMessage(100);

        LayoutCommandBtn();
    }

    private void LayoutCommandBtn() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        FrameLayout.LayoutParams lpCut = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        lpCut.gravity = Gravity.BOTTOM;
        View cutcommand_v = inflater.inflate(R.layout.buttonterms, null);

        this.addView(cutcommand_v, lpCut);

        // 裁剪按钮事件处理
        Button btnCut = (Button) findViewById(R.id.dialog_cut);
        Button btnCancel = (Button) findViewById(R.id.dialog_cut_cancel);
        btnCut.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                String fileSaved;
                long startTime = System.currentTimeMillis();
                fileSaved = Utils.getfilename();
                if (fileSaved == null) {
                    return;
                }
                mDrawToBitmap = true;
                // RGB_565 has no alpha, so the saved area is opaque. The canvas is shifted by the
                // rectangle's top-left so that drawing the whole view puts that corner at (0,0).
                // For example, a rect (100,200,260,360) yields a 160x160 bitmap holding view
                // pixels 100..259 by 200..359.
                Bitmap bit = Bitmap.createBitmap(mCutRect.width(),
                        mCutRect.height(), Bitmap.Config.RGB_565); // 建立空白画布
                Canvas cas = new Canvas(bit);// 创建画布
                cas.translate(-mCutRect.left, -mCutRect.top);
                draw(cas);// 将图像绘制在画布上
                Utils.saveBitmapToFile(bit, fileSaved);
                Toast.makeText(hostContext, R.string.save_to_sdcard,
                        Toast.LENGTH_LONG).show();

                File mFile = new File(fileSaved);
                ComponentName componentName = new ComponentName(
                        "com.mx.talrolor.simplescreenshot",
                        "com.mx.talrolor.simplescreenshot.ViewActivity");
                Intent intent = new Intent();
                intent.setComponent(componentName);
                intent.setDataAndType(Uri.fromFile(mFile), "image/jpeg");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                hostContext.startActivity(intent);
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Cancel only detaches the overlay; nothing is saved.
                mParent.removeView(ScreenshotView.this);
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back closes the overlay the same way cancel does and consumes the key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            mParent.removeView(this);
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }

    }

    public boolean dispatchTouchEvent(final MotionEvent event) {
        Log.i("devuser", "ACTION_DOWN--->  left = " + mCutRect.left
                + "  right = " + mCutRect.right);
        Log.i("position", "ACTION_DOWN--->  x = " + event.getX() + "  y = "
                + event.getY());
        final int x = (int) event.getX();
        final int y = (int) event.getY();

        // Bounds of start handler
        int startHandlerLeft = mCutRect.left - mHandler.getWidth() / 2
                - HANDLER_BORDER_SIZE;
        int startHandlerTop = mCutRect.top - mHandler.getHeight() / 2
                - HANDLER_BORDER_SIZE;
        int startHandlerRight = mCutRect.left + mHandler.getWidth() / 2
                + HANDLER_BORDER_SIZE;
        int startHandlerBottom = mCutRect.top + mHandler.getHeight() / 2
                + HANDLER_BORDER_SIZE;
        final Rect startHandler = new Rect(startHandlerLeft, startHandlerTop,
                startHandlerRight, startHandlerBottom);

        // Bounds of end handler
        int endHandlerLeft = mCutRect.right - mHandler.getWidth() / 2
                - HANDLER_BORDER_SIZE;
        int endHandlerTop = mCutRect.bottom - mHandler.getHeight() / 2
                - HANDLER_BORDER_SIZE;
        int endHandlerRight = mCutRect.right + mHandler.getWidth() / 2
                + HANDLER_BORDER_SIZE;
        int endHandlerBottom = mCutRect.bottom + mHandler.getHeight() / 2
                + HANDLER_BORDER_SIZE;
        final Rect endHandler = new Rect(endHandlerLeft, endHandlerTop,
                endHandlerRight, endHandlerBottom);

        // Hit tests run in the order start handle, end handle, rectangle, so the start handle wins
        // where they overlap. A press anywhere else leaves mode at -1, and the touch goes only to
        // the scroll views.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            mLastX = x;
            mLastY = y;
            if (startHandler.contains(x, y)) {
                mode = MODE_RESIZE_START_HANDLER;
            } else if (endHandler.contains(x, y)) {
                mode = MODE_RESIZE_END_HANDLER;
            } else if (mCutRect.contains(x, y)) {
                mode = MODE_MOVE_CUT_RECT;
            }
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            if (mode == MODE_RESIZE_START_HANDLER) {
                // The left and top edges follow the finger, since subtracting lastX - x moves them
                // by x - lastX. A step that would put an edge on or past the opposite edge is
                // dropped for that axis: with left 100, right 260 and a 200 px drag to the right,
                // left - cx = 300 >= 260, so cx becomes 0.
                int cx = mLastX - x;
                int cy = mLastY - y;
                if (mCutRect.left - cx >= mCutRect.right)
                    cx = 0;

                if (mCutRect.top - cy >= mCutRect.bottom)
                    cy = 0;

                mCutRect.left -= cx;
                mCutRect.top -= cy;

                invalidate();
                if (mCutRect.left <= mCutRect.right)
                    mLastX = x;

                if (mCutRect.top <= mCutRect.bottom)
                    mLastY = y;
                // Returning true consumes the drag, so the scroll views underneath do not scroll
                // with it.
                return true;
            } else if (mode == MODE_RESIZE_END_HANDLER) {
                int cx = x - mLastX;
                int cy = y - mLastY;
                // The bottom-right corner mirrors the start handle: right and bottom grow by the
                // finger's motion unless that would bring them to or past left or top.
                if (mCutRect.left >= mCutRect.right + cx)
                    cx = 0;

                if (mCutRect.top >= mCutRect.bottom + cy)
                    cy = 0;

                mCutRect.right += cx;
                mCutRect.bottom += cy;

                invalidate();
                if (mCutRect.left <= mCutRect.right)
                    mLastX = x;

                // Here true is returned only inside this check; otherwise the move event is passed
                // on to the children.
                if (mCutRect.top <= mCutRect.bottom) {
                    mLastY = y;
                    return true;
                }
            } else if (mode == MODE_MOVE_CUT_RECT) {
                int cx = x - mLastX;
                int cy = y - mLastY;

                // A step on an axis is dropped when it would bring an edge to or beyond the
                // parent's bounds, so the rectangle stays strictly inside. For example, left 2
                // with cx -5 keeps it in place.
                if (mCutRect.left + cx <= 0 || mCutRect.right + cx >= mParent.getWidth())
                    cx = 0;
                    
                if (mCutRect.top + cy <= 0 || mCutRect.bottom + cy >= mParent.getHeight())
                    cy = 0;

                mCutRect.offset(cx, cy);
                invalidate();

                mLastX = x;
                mLastY = y;
                return true;
            }

        } else if (event.getAction() == MotionEvent.ACTION_UP
                || event.getAction() == MotionEvent.ACTION_CANCEL) {
            // Ending the gesture clears the mode, so moves act again only after a new press hits a
            // handle or the rectangle.
            mode = -1;
        }
        // Touches not consumed above reach the scroll views, which keeps panning working outside
        // the rectangle.
        return super.dispatchTouchEvent(event);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Children are drawn first so the frame and handles appear on top of the image.
        super.dispatchDraw(canvas);
        if (!mDrawToBitmap) {
            mPaint.setAntiAlias(true);
            mPaint.setARGB(255, 222, 42, 0);
            mPaint.setAlpha(200);
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeWidth(5.0f);

            Log.i("test", "draw rec:" + mCutRect.toString());

            canvas.drawRect(mCutRect, mPaint);
            // Handles are centered on the top-left and bottom-right corners, the same points the
            // hit boxes in dispatchTouchEvent use.
            canvas.drawBitmap(mHandler, mCutRect.left - mHandler.getWidth()
                    / 2, mCutRect.top - mHandler.getHeight() / 2, null);
            canvas.drawBitmap(mHandler, mCutRect.right - mHandler.getWidth()
                    / 2, mCutRect.bottom - mHandler.getHeight() / 2, null);
        }
        
        // Cleared on every draw, so the flag set for one cut affects only that single draw pass.
        mDrawToBitmap = false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    private class MyHorizontalScrollView extends HorizontalScrollView {
        public MyHorizontalScrollView(Context context) {
            super(context);
            Log.i("condition", "MyHorizontalScrollView");
        }

        @Override
        public boolean onTouchEvent(MotionEvent ev) {
            super.onTouchEvent(ev);
            Log.i("condition", "-->onTouchEvent");
            return true;
        }
    }

    private class MyScrollView extends ScrollView {
        public MyScrollView(Context context) {
            super(context);
            Log.i("condition", "MyScrollView");
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent ev) {
            Log.i("condition", "onInterceptTouchEvent");
            super.onTouchEvent(ev);
            return false;
        }

        @Override
        public boolean onTouchEvent(MotionEvent ev) {
            super.onTouchEvent(ev);
            Log.i("condition", "onTouchEvent");
            return true;
        }
    }

}
