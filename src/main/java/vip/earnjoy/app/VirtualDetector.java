/*
 * Adds up three signs that the app's process sits inside another package's environment, as bit
 * flags: 1 when more than one process under this app's user ID has its own /data/data directory, 2
 * when the files directory path has a dotted component before the package name, and 4 when a
 * system service binder is not a plain BinderProxy. Each check can record a name in the shared
 * static virtualName, so getVirtualName is meaningful only after getVirtualType has run. Shell
 * output comes from piping a command into sh through runShell and readStream.
 */
package vip.earnjoy.app;

import android.content.Context;
import android.text.TextUtils;

import base.common.log.Logger;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class VirtualDetector {
    /**
     * The system services whose binder classes hasVirtualService inspects.
     */
    private static List<String> serviceNames = new ArrayList<>();
    /**
     * The data directory and service checks set this only while it is empty. The process check
     * overwrites it.
     */
    private static String virtualName = "";

    static {
        serviceNames.add("power");
        serviceNames.add("alarm");
        serviceNames.add("notification");
        serviceNames.add("location");
        serviceNames.add("phone");
    }

    /**
     * Takes the part of the files path before the package name. For "/data/user/0/<pkg>/files"
     * that is "/data/user/0/", which has no dot, so the result is false. Under a host, for example
     * "/data/data/com.host/x/data/user/0/<pkg>/files", the first dotted segment "com.host" becomes
     * the name. The package name is used as a regex by split.
     */
    private static boolean isDataDirVirtual(Context context) {
        File filesDir = context.getFilesDir();
        if (filesDir == null) {
            return false;
        }

        String path = context.getFilesDir().getAbsolutePath();
        Logger.error("Virtual, getFilesDir:" + path);
        if (path == null) {
            return false;
        }

        String name = path.split(context.getPackageName())[0];
        if (name.contains(".")) {
            String tempName = null;
            if (name.contains("/")) {
                String[] args = name.split("/");
                for(int i = 0, len = args.length; i < len; i++) {
                    String temp = args[i];
                    if (temp.contains(".")) {
                        tempName = temp;
                        break;
                    }
                }
            } else {
                tempName = name.replace("/data", "");
            }
            if (tempName != null) {
                name = tempName;
            }
            Logger.error("Virtual, name:" + name);
            if (TextUtils.isEmpty(virtualName)) {
                virtualName = name;
            }
            return true;
        }

        return false;
    }

    /**
     * The flags add up: the process and service checks alone give 1 + 4 = 5. An exception keeps
     * whatever sum was reached before it.
     */
    public static int getVirtualType(Context context) {
        int type = 0;
        try {
            if (hasVirtualProcess()) {
                type = 1;
            }

            if (isDataDirVirtual(context)) {
                type += 2;
            }

            if (hasVirtualService()) {
                type += 4;
            }
        } catch (Exception e) {
            Logger.error("Virtual error:" + e.getLocalizedMessage());
        }
        Logger.error("Virtual, isRunInVirtual, type:" + type + ", name:" + virtualName);
        return type;
    }

    /**
     * Takes the text after the last "uid" plus one more character, up to the last "/pid" or the
     * end, and drops newlines. It must be all digits. For example, "uid_10123/pid_456" yields
     * "10123", then "u0_a123" (10123 - 10000). It returns null when the text is missing, not
     * numeric or too large for an int.
     */
    public static String getVirtualUid() {
        String str = runShell("cat /proc/self/cgroup");
        if (str != null && str.length() != 0) {
            int index = str.lastIndexOf("uid");
            int end = str.lastIndexOf("/pid");
            if (index < 0) {
                return null;
            }
            if (end <= 0) {
                end = str.length();
            }

            String uid = str.substring(index + 4, end);
            try {
                uid = uid.replaceAll("\n", "");
                if (!isNumeric(uid)){
                    return null;
                }

                return String.format("u0_a%d" , (Integer.valueOf(uid) - 10000));
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        } else {
            return null;
        }
    }

    public static String getVirtualName() {
        return virtualName;
    }

    /**
     * Looks up a few system services by reflection. The first binder whose class is not
     * android.os.BinderProxy has its class name recorded and counts as virtual. Null binders are
     * skipped.
     */
    private static boolean hasVirtualService() {
        try {
            Class<?> manager = Class.forName("android.os.ServiceManager");
            Method method = manager.getMethod("getService", String.class);

            for (String name : serviceNames) {
                Object binder = method.invoke(manager.newInstance(), name);
                if (binder == null) {
                    Logger.error("Virtual serviceName null: " + name);
                    continue;
                }

                String bName = binder.getClass().getName();
                if (!"android.os.BinderProxy".equals(bName)) {
                    Logger.error("Virtual serviceName:" + name + ", " + bName);
                    if (TextUtils.isEmpty(virtualName)) {
                        virtualName = bName;
                    }
                    return true;
                }
            }

        } catch (Exception e) {
            Logger.error("Virtual error:" + e.getLocalizedMessage());
        }

        return false;
    }

    /**
     * With a null uid no line matches, so the result is false. For each ps line that contains the
     * uid string, the last space-separated token is the process name. More than one name with an
     * existing /data/data directory sets the flag.
     */
    private static boolean hasVirtualProcess() {
        String uid = getVirtualUid();
        int count = 0;
        boolean flag = false;

        String str = runShell("ps");
        if (str != null && !str.isEmpty()) {
            String[] lines = str.split("\n");
            if (lines != null && lines.length > 0) {
                int i = 0;

                while (i < lines.length) {
                    if (uid != null && lines[i].contains(uid)) {
                        int begin = lines[i].lastIndexOf(" ");//rfind(" ") + 1
                        if (begin <= 0) {
                            begin = 0;
                        } else {
                            begin += 1;
                        }

                        String procName = lines[i].substring(begin, lines[i].length());
                        String path = String.format("/data/data/%s", procName, Locale.CHINA);
                        File f = new File(path);
                        if (f.exists()) {
                            count++;
                            if (!procName.contains("earnjoy") && !procName.contains("google.android")) {
                                virtualName = procName;
                            }
                            Logger.error("Virtual, processName:" + procName);
                        }
                    }

                    i++;
                }

                Logger.error("Virtual, exitDirCount:" + count);
                if (count > 1) {
                    flag = true;//virtual
                } else {
                    flag = false;
                }
            }
        }

        return flag;
    }

    /**
     * Null or empty gives false. Character.isDigit also accepts non-ASCII digits, which
     * Integer.valueOf may reject; getVirtualUid catches that.
     */
    public static boolean isNumeric(String str) {
        if (str != null && str.length() != 0) {
            for(int i = 0; i < str.length(); ++i) {
                if (!Character.isDigit(str.charAt(i))) {
                    return false;
                }
            }

            return true;
        } else {
            return false;
        }
    }

    /**
     * Closing stdin right after the command makes sh exit once the command finishes, so waitFor
     * can return. Any exception yields null. The finally block closes the streams again and
     * destroys the process.
     */
    private static String runShell(String cmd) {
        Process p = null;
        BufferedOutputStream dos = null;
        BufferedInputStream dis = null;
        try {
            p = Runtime.getRuntime().exec("sh");
            dos = new BufferedOutputStream(p.getOutputStream());
            dis = new BufferedInputStream(p.getInputStream());

            dos.write(cmd.getBytes());
            dos.write('\n');
            dos.flush();
            dos.close();
            String res = readStream(dis);
            p.waitFor();
            return res;
        } catch (Exception e) {
            return null;
        } finally {
            if (dos != null) {
                try {
                    dos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (dis != null) {
                try {
                    dis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (p != null) {
                p.destroy();
            }
        }
    }

    /**
     * Reads in 512-byte chunks and stops at the first read that returns fewer than 512 bytes,
     * including -1 at the end of the stream. Bytes are decoded with the platform default charset.
     */
    private static String readStream(BufferedInputStream dis) {
        if (dis == null) {
            return "";
        }
        final int len = 512;
        byte[] buf = new byte[len];
        StringBuilder sb = new StringBuilder();
        int readCount = 0;
        try {
            while (true) {
                readCount = dis.read(buf);
                if (readCount > 0) {
                    sb.append(new String(buf,0, readCount));
                }

                if (readCount < len) {
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return sb.toString();
    }
}
