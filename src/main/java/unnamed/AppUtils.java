/*
 * Groups static helpers that share no state and can be called in any order: pixel conversion,
 * finding the topmost window view by reflection, reading manifest meta-data, app-private file I/O,
 * signature strings, Base64 object decoding, a pulse animation, hex encoding and two lookups over
 * values read from QcPrefs. Several of them catch their own exceptions and return an empty string,
 * null or false instead of throwing.
 */
package unnamed;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.OutputStreamWriter;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;

/**
 * 此为工具类   (≧▽≦)/~┴┴
 */
public class AppUtils {

    //dp转换成px
    public static int dpToPx(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel: for density 2.0 and 10.3 dp,
        // 20.6 + 0.5 = 21.1 gives 21.
        return (int) (dpValue * scale + 0.5f);
    }

    // 返回此时显示在最顶层的View
    public static View getTopView() {
        try {
            Class windowManegerCls = Class.forName("android.view.WindowManagerGlobal");// 获取到WindowManagerGlobal的字节码
            Method getInstanceMtd = windowManegerCls.getDeclaredMethod("getInstance");// 获取到getInstance方法，该方法为WindowManagerGlobal静态方法并且非私有，直接获取
            Object windowManegerObj = getInstanceMtd.invoke(null);    // 调用getInstance方法来返回WindowManagerGlobal实例
            // mViews is a private field, so access is forced; if the class, method or field is
            // absent or access is refused, the exception is caught below and null is returned.
            Field viewsFd = windowManegerCls.getDeclaredField("mViews");// 获取到mViews对象，是WindowManagerGlobal类的私有变量，通过反射获取到私有变量，并设置获取权限
            viewsFd.setAccessible(true);
            ArrayList<View> mViews = (ArrayList<View>) viewsFd.get(windowManegerObj);
            if (mViews != null && mViews.size() > 0) {
                return mViews.get(mViews.size() - 1); // 最后加入的View即当前最顶层的View
            }
            return null;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    //读取应用的 meta-data
    public static String getMetaData(Context context, String key) {
        try {
            PackageManager pm = context.getPackageManager();
            ApplicationInfo packageInfo = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (packageInfo.metaData != null) {
                // Returns null, not an empty string, when the meta-data bundle exists but lacks
                // the key; an empty string comes only from a missing bundle or a caught exception.
                return packageInfo.metaData.getString(key);
            }
            return "";
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    //原样返回
    public static String identity(String string) {
        return string;
    }

    // 返回的是签名
    public static String buildSign(String string1, String string2, String string3) {
        // The parts are joined as first + "_tm" + second + "_" + third before hashing, so ("a",
        // "b", "c") hashes "a_tmb_c"; changing the separators changes every signature.
        return CryptoUtil.md5(string1 + "_tm" + string2 + "_" + string3);
    }

    //写入到指定路径文件官(●ˇ∀ˇ●)
    public static void writeFile(Context context, String filename, String fileContent) {
        if (context == null || filename == null || fileContent == null) {
            return;
        }
        BufferedWriter writer = null;
        try {
            // MODE_PRIVATE replaces any earlier content of the file; a failure to open or write is
            // ignored, so the caller cannot tell whether the file was written.
            FileOutputStream ops = context.openFileOutput(filename, Context.MODE_PRIVATE);
            writer = new BufferedWriter(new OutputStreamWriter(ops));
            writer.write(fileContent);
        } catch (Exception e) {

        } finally {
            try {
                if (writer != null) writer.close();
            } catch (IOException e) {
            }
        }
    }


    // 本地读取文件  ₍ᐢ..ᐢ₎♡
    public static String readFile(Context context, String filename) {
        if (context == null || filename == null) {
            return "";
        }
        BufferedReader reader = null;
        String response = "";
        try {
            FileInputStream in = context.openFileInput(filename);
            reader = new BufferedReader(new InputStreamReader(in));
            StringBuilder content = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                // readLine drops line breaks, so lines are joined with no separator: content
                // "a\nb" comes back as "ab".
                content.append(line);
            }
            response = content.toString();
        } catch (Exception e) {
        } finally {
            try {
                if (reader != null) reader.close();
            } catch (IOException e) {

            }
        }
        // An empty string is returned for a null argument, a missing file or a read error, so
        // these cases look the same as an empty file.
        return response;
    }

    //base64解码后反序列化为对象
    public static Object deserialize(String encoded) {
        // encoded must be non-null Base64 of a Java-serialized object. Decoding runs before the try,
        // so a decode failure is not turned into null.
        byte[] bytes = Base64.decode(encoded.getBytes(), Base64.DEFAULT);
        ByteArrayInputStream bais = new ByteArrayInputStream(bytes);
        try {
            ObjectInputStream ois = new ObjectInputStream(bais);
            return ois.readObject();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    //执行小动画
    public static void pulseView(View view) {
        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(view, "scaleX", 1, 1.1f, 1);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(view, "scaleY", 1, 1.1f, 1);
        scaleX.setRepeatCount(ObjectAnimator.INFINITE);
        scaleY.setRepeatCount(ObjectAnimator.INFINITE);
        animatorSet.play(scaleX).with(scaleY);
        // The set's 1000 ms duration applies to both animators, so each cycle scales from 1 to 1.1
        // and back in one second and repeats without end, since nothing here stops it.
        animatorSet.setDuration(1000).start();
    }



    //传入二进制转16进制文档
    public static String toHex(byte[] buffer) {
        String hex = "";
        for (int n = 0; n < buffer.length; ++n) {
            // Masking with 255 turns the signed byte into 0 to 255, and a single digit gets a
            // leading zero, so byte -1 gives "ff" and byte 10 gives "0a".
            String s = Integer.toHexString(buffer[n] & 255);
            if (1 == s.length()) {
                s = "0" + s;
            }
            hex = hex + s;
        }
        return hex;
    }

    //读取配置并按逗号或空白拆分
    public static String[] getSplitList(Context context){
        String param = "";
        try {
            param = QcPrefs.getKw(context);
            if (!TextUtils.isEmpty(param)) {
                // All whitespace is removed first, so the split below separates on ASCII or
                // full-width commas: "a, b，c" becomes "a,b，c" and then ["a", "b", "c"].
                param = param.replaceAll("\\s*", "");
                if (!TextUtils.isEmpty(param)) {
                    return   param.split(",|，|\\s+");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    public static boolean containsText(Context context, String channel) {
        try {
            String result = QcPrefs.getBk(context);
            if (!TextUtils.isEmpty(result)) {
                // A plain substring test on the stored text: stored "abc,def" with channel "bc"
                // returns true. A null channel throws inside the try and yields false.
                return result.contains(channel);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
