// Device stand-in for the system theme service that a device registers as "uitechnoService" (ThemeServiceClient binds it); device paths live under a sandbox folder.
package com.dalrira.devicestub;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.ParcelFileDescriptor;
import android.os.ServiceManager;
import android.os.SystemProperties;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Answers the transactions ThemeServiceClient sends, reading each parcel in the order the client
 * writes it. Paths under /data and /system are mapped into the sandbox root; other paths (the
 * app's own files) are used as they are. Every call is recorded in calls().
 */
public class UitechnoService extends Binder implements IInterface {
    public static final String NAME = "uitechnoService";

    private final File root;
    private final List<String> calls = Collections.synchronizedList(new ArrayList<String>());
    private ParcelFileDescriptor pendingFd;
    private String pendingTarget;

    public UitechnoService(File root) {
        this.root = root;
    }

    /**
     * Registers a new service under NAME the way a device does. Robolectric's ServiceManager
     * ignores addService, so there the binder is put into its service table instead.
     */
    public static UitechnoService install(File root) {
        UitechnoService service = new UitechnoService(root);
        ServiceManager.addService(NAME, service);
        if (ServiceManager.getService(NAME) != service) {
            try {
                Class<?> shadow = Class.forName("org.robolectric.shadows.ShadowServiceManager");
                shadow.getMethod("addBinderService", String.class, Class.class, IInterface.class)
                        .invoke(null, NAME, IInterface.class, service);
                Field table = shadow.getDeclaredField("binderServices");
                table.setAccessible(true);
                Object entry = ((Map<?, ?>) table.get(null)).get(NAME);
                Field cached = entry.getClass().getDeclaredField("cachedBinder");
                cached.setAccessible(true);
                cached.set(entry, service);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("cannot register " + NAME, e);
            }
        }
        return service;
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    public List<String> calls() {
        return calls;
    }

    /** The sandbox file that stands for a device path. */
    public File toHost(String path) {
        if (path.startsWith("/data/") || path.startsWith("/system/")) {
            return new File(root, path);
        }
        return new File(path);
    }

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
        if (pendingFd != null) {
            write(new ParcelFileDescriptor.AutoCloseInputStream(pendingFd), toHost(pendingTarget));
            pendingFd = null;
        }
        switch (code) {
            case 0x2: { // the copy-files transaction: the client's setProperty uses it to set a property
                String key = data.readString();
                String value = data.readString();
                calls.add("setProperty " + key + "=" + value);
                setProperty(key, value == null ? "" : value);
                return true;
            }
            case 0x4: { // clearFiles
                String path = data.readString();
                calls.add("clearFiles " + path);
                File file = toHost(path);
                delete(file);
                return !file.exists();
            }
            case 0x5: { // unZipThemeFiles: 1 = ok
                String src = data.readString();
                String dest = data.readString();
                calls.add("unZipThemeFiles " + src + " " + dest);
                reply.writeInt(unzip(toHost(src), toHost(dest)) ? 1 : 0);
                return true;
            }
            case 0x6: { // createFile (2 strings) or copyFileOnMarshmallow (4 strings)
                String src = data.readString();
                String dest = data.readString();
                if (data.dataAvail() > 0) {
                    boolean append = Boolean.parseBoolean(data.readString());
                    boolean remain = Boolean.parseBoolean(data.readString());
                    calls.add("copyFile " + src + " " + dest);
                    File from = toHost(src);
                    File to = append ? new File(toHost(dest), from.getName()) : toHost(dest);
                    boolean ok = copy(from, to);
                    if (ok && !remain) {
                        delete(from);
                    }
                    reply.writeString(String.valueOf(ok));
                } else {
                    calls.add("createFile " + src + " " + dest);
                    File dir = toHost(dest);
                    dir.mkdirs();
                    reply.writeInt(dir.isDirectory() ? 1 : 0);
                }
                return true;
            }
            case 0x7: { // deleteFiles
                String path = data.readString();
                calls.add("deleteFiles " + path);
                if (path != null) {
                    delete(toHost(path));
                }
                return true;
            }
            case 0x8: { // copyFileSimple (2 strings) or copyFileOnOreo (marker, descriptor, target, mode, flags 16)
                if ((flags & 16) != 0 || data.hasFileDescriptors()) {
                    data.readInt();
                    ParcelFileDescriptor fd = ParcelFileDescriptor.CREATOR.createFromParcel(data);
                    String target = data.readString();
                    calls.add("copyFileOnOreo " + target);
                    // Robolectric lets one descriptor of a file work at a time, so the copy is
                    // made at the next call, once the client has closed its own.
                    pendingFd = fd;
                    pendingTarget = target;
                    reply.writeString("true");
                } else {
                    String from = data.readString();
                    String to = data.readString();
                    calls.add("copyFileSimple " + from + " " + to);
                    reply.writeString(String.valueOf(from != null && to != null
                            && copy(toHost(from), toHost(to))));
                }
                return true;
            }
            case 0x105: { // triggerThemeChange
                calls.add("triggerThemeChange " + data.readString() + " " + data.readString());
                return true;
            }
            case 0x111: { // getProperty
                String key = data.readString();
                calls.add("getProperty " + key);
                reply.writeString(SystemProperties.get(key, ""));
                return true;
            }
            case 0x301: { // getRemoteProperty: no remote component runs here, so none is set
                calls.add("getRemoteProperty " + data.readString() + " " + data.readString());
                reply.writeString("");
                return true;
            }
            default:
                return false;
        }
    }

    /**
     * A device keeps values up to 91 bytes, which its own paths fit. Under Robolectric the app's
     * folders lie in long temporary paths, so a longer value goes straight into its property store.
     */
    private static void setProperty(String key, String value) {
        try {
            SystemProperties.set(key, value);
        } catch (IllegalArgumentException e) {
            try {
                Method store = Class.forName("org.robolectric.shadows.ShadowSystemProperties")
                        .getDeclaredMethod("native_set", String.class, String.class);
                store.setAccessible(true);
                store.invoke(null, key, value);
            } catch (ReflectiveOperationException notRobolectric) {
                throw e;
            }
        }
    }

    private static boolean unzip(File zip, File dest) {
        try (ZipFile zipFile = new ZipFile(zip)) {
            String destPath = dest.getCanonicalPath() + File.separator;
            Enumeration<? extends ZipEntry> entries = zipFile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                File out = new File(dest, entry.getName());
                if (!out.getCanonicalPath().startsWith(destPath)) {
                    return false;
                }
                if (entry.isDirectory()) {
                    out.mkdirs();
                } else if (!write(zipFile.getInputStream(entry), out)) {
                    return false;
                }
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    private static boolean copy(File from, File to) {
        if (from.isDirectory()) {
            to.mkdirs();
            File[] children = from.listFiles();
            if (children != null) {
                for (File child : children) {
                    if (!copy(child, new File(to, child.getName()))) {
                        return false;
                    }
                }
            }
            return true;
        }
        try {
            return from.isFile() && write(new FileInputStream(from), to);
        } catch (IOException e) {
            return false;
        }
    }

    /** Copies the stream into the file, creating its folder, and closes the stream. */
    private static boolean write(InputStream in, File to) {
        to.getParentFile().mkdirs();
        try (InputStream input = in; OutputStream out = new FileOutputStream(to)) {
            byte[] buffer = new byte[8192];
            int count;
            while ((count = input.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }
}
