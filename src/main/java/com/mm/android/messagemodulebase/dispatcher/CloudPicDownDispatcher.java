/*
 * Downloads encrypted pictures over HTTP, decrypts them and writes them as files under one
 * directory, reporting the outcome through a Handler message. dispatchDownload passes each URL
 * through downloadBytes and decryptData. It then either saves each whole picture with saveImage
 * or, when per-image metadata is given, has parseImageInfo cut one decrypted blob into several
 * images. Both paths write through saveFileIfMissing, which keeps any file of the same name
 * already there. Message codes: 1 with a name-to-path map on success, -1 download, -2 decryption,
 * -3 save or slice, -9 JSON failure.
 */
package com.mm.android.messagemodulebase.dispatcher;

import android.os.Handler;
import android.text.TextUtils;

import com.lechange.opensdk.LCOpenSDK_Crypter;
import com.mm.android.mobilecommon.utils.FileStorageUtil;
import com.mm.android.mobilecommon.utils.LogHelper;
import com.mm.android.mobilecommon.utils.MD5Helper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CloudPicDownDispatcher {
    private String decryptKey;
    /**
     * JSON array of objects with string fields imageLength, imageOffset and imageType; when null
     * or empty, each URL is treated as a separate whole picture.
     */
    private String imageInfoJson;
    private String saveDir;
    private String fileNamePrefix;
    private Handler handler;
    private String urlListJson;

    public CloudPicDownDispatcher(String encryptCode, String imgInfoJSONStr, String xxjson, String savePath, String fileNamePrefix, Handler handler) {
        this.decryptKey = encryptCode;
        this.imageInfoJson = imgInfoJSONStr;
        this.urlListJson = xxjson;
        this.saveDir = savePath;
        this.fileNamePrefix = fileNamePrefix;
        this.handler = handler;
    }

    /**
     * Returns null unless the input is longer than four bytes and starts with the checked header.
     * The SDK gets the lower-case MD5 of encryptCode as its key, first with an output buffer the
     * size of the input. If the SDK reports that buffer as too small, one retry uses twice that
     * size (1000 bytes in, a 2000-byte buffer), and any other failure gives null.
     */
    private byte[] decryptData(byte[] encryptedBytes, String encryptCode) {
        // encrypted data starts with the "DHAV" header
        if (encryptedBytes.length > 4 && encryptedBytes[0] == 68 && encryptedBytes[1] == 72 && encryptedBytes[2] == 65 && encryptedBytes[3] == 86) {
            String keymd = MD5Helper.encodeToLowerCase(encryptCode);
            byte[] retBytes = new byte[encryptedBytes.length];
            int[] length = new int[]{encryptedBytes.length, 0};
            int ret;
            if ((ret = LCOpenSDK_Crypter.decryptDataWithoutHead(encryptedBytes, encryptedBytes.length, keymd, retBytes, length)) == LCOpenSDK_Crypter.DECRYPT_SUCCESS) {
                return retBytes;
            } else if (ret == LCOpenSDK_Crypter.DECRYPT_BUFF_NOT_ENOUGH) {
                byte[] moreBuffBytes = new byte[encryptedBytes.length * 2];
                if ((ret = LCOpenSDK_Crypter.decryptDataWithoutHead(encryptedBytes, encryptedBytes.length, keymd, moreBuffBytes, new int[]{encryptedBytes.length * 2, 0})) == LCOpenSDK_Crypter.DECRYPT_SUCCESS) {
                    return moreBuffBytes;
                } else {
                    return null;
                }
            } else {
                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * Cuts the decrypted blob into pictures, one per entry of imageInfoJson, saving each as
     * fileNamePrefix + imageType + ".jpg" and mapping that name to its path. A bad entry, a bad
     * number or a failed save makes the whole result null, though files already saved stay on
     * disk; an empty array gives an empty map.
     */
    private HashMap<String, String> parseImageInfo(byte[] imageBytes) {
        try {
            HashMap<String, String> dataMap = new HashMap<>();
            JSONArray imageInfos = new JSONArray(this.imageInfoJson);
            for (int i = 0; i < imageInfos.length(); i++) {
                JSONObject imageInfo = imageInfos.getJSONObject(i);
                String imageLength = imageInfo.getString("imageLength");
                String imageOffset = imageInfo.getString("imageOffset");
                String imageType = imageInfo.getString("imageType").toString();
                int length = Integer.parseInt(imageLength);
                int offset = Integer.parseInt(imageOffset);
                // Subtracting length from the blob size avoids int overflow of offset + length:
                // with a 1000-byte blob and length 300, offset 700 passes and offset 701 is
                // rejected.
                if (length < 0 || offset < 0 || offset > imageBytes.length - length) {
                    return null;
                }
                byte[] distImageBytes = new byte[length];
                System.arraycopy(imageBytes, offset, distImageBytes, 0, length);
                // The file name depends only on imageType, so a second entry with the same type
                // finds the first file and is not written.
                imageOffset = this.fileNamePrefix + imageType + ".jpg";
                if (!saveFileIfMissing(distImageBytes, this.saveDir, imageOffset)) {
                    return null;
                }
                dataMap.put(imageOffset, this.saveDir + "/" + imageOffset);
            }
            return dataMap;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        } catch (NumberFormatException e) {
            e.printStackTrace();
            return null;
        }

    }

    private String saveImage(byte[] sourceBytes, String name) {
        if (!saveFileIfMissing(sourceBytes, this.saveDir, name)) {
            return null;
        }
        return this.saveDir + "/" + name;
    }

    /**
     * mkdir creates only the last path level, so a missing parent, or a plain file sitting at
     * saveDir, gives false. An existing entry equal to name that also contains ".jpg" or ".png" is
     * kept, and true is returned without writing. Otherwise the bytes are written to saveDir/name,
     * and an IOException gives false.
     */
    private boolean saveFileIfMissing(byte[] sourceBytes, String saveDir, String name) {
        String desFileFullPath = saveDir + "/" + name;
        LogHelper.d("blue", "desFileFullPath = " + desFileFullPath, null);
        File file = new File(saveDir);
        boolean isDirectoryExist = false;
        if (!file.exists() || !file.isDirectory()) {
            isDirectoryExist = file.mkdir();
        }
        if (!(isDirectoryExist || (file.exists() && file.isDirectory()))) {
            return false;
        }
        String[] fileNames = file.list();
        boolean fileFound = false;
        if (fileNames != null && fileNames.length > 0) {
            for (String t : fileNames) {
                if ((t.contains(".jpg") || t.contains(".png")) && t.equals(name)) {
                    LogHelper.d("blue", "find", (StackTraceElement) null);
                    fileFound = true;
                }

            }
        }

        if (!fileFound) {
            LogHelper.d("blue", "not find, start write", (StackTraceElement) null);
            try {
                FileStorageUtil.byteArrayToFile(desFileFullPath, sourceBytes);
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }
        }
        return true;
    }

    /**
     * Runs network and file I/O on the calling thread and reports only through the handler,
     * sending one message on each return path.
     */
    public void dispatchDownload() {
        try {

            byte[] imageBytes;

            JSONArray jsonArray = new JSONArray(urlListJson);

            // Each URL is a whole picture. The first failure stops the loop, leaving earlier files
            // on disk but sending no map, and an empty URL array sends 1 with an empty map.
            if (TextUtils.isEmpty(imageInfoJson)) {
                HashMap<String, String> dataMap = new HashMap<>();

                String imageSaveUrl;
                for (int i = 0; i < jsonArray.length(); i++) {

                    imageBytes = downloadBytes(jsonArray.getString(i));

                    if (imageBytes == null) {
                        handler.obtainMessage(-1).sendToTarget();
                        return;
                    }

                    imageBytes = decryptData(imageBytes, decryptKey);

                    if (imageBytes == null) {
                        handler.obtainMessage(-2).sendToTarget();
                        return;
                    }
                    // With prefix "cam_", the URL at i = 2 is saved as "cam_default2.jpg".
                    String fileName = "default" + i;
                    imageSaveUrl = saveImage(imageBytes, fileNamePrefix + fileName + ".jpg");
                    if (imageSaveUrl == null) {
                        handler.obtainMessage(-3).sendToTarget();
                        return;
                    }
                    dataMap.put(fileNamePrefix + fileName + ".jpg", imageSaveUrl);
                }
                handler.obtainMessage(1, dataMap).sendToTarget();
            } else {
                // Only the first URL is fetched; an empty array throws here and ends in message
                // -9.
                String absolutePicUrl = jsonArray.getString(0);
                HashMap<String, String> dataMap;
                imageBytes = downloadBytes(absolutePicUrl);

                if (imageBytes == null) {
                    handler.obtainMessage(-1).sendToTarget();
                    return;
                }
                imageBytes = decryptData(imageBytes, decryptKey);
                if (imageBytes == null) {
                    handler.obtainMessage(-2).sendToTarget();
                    return;
                }
                dataMap = parseImageInfo(imageBytes);
                if (dataMap == null) {
                    handler.obtainMessage(-3).sendToTarget();
                    return;
                }
                handler.obtainMessage(1, dataMap).sendToTarget();
            }

        } catch (JSONException e) {
            e.printStackTrace();
            handler.obtainMessage(-9).sendToTarget();
        }
    }


    /**
     * GETs the whole response body into memory through a 2 MB read buffer, with a 15-second
     * connect timeout. A bad URL, a connection or read error, or an HTTP error status
     * (getInputStream then throws) returns null. The finally block closes the stream again and
     * disconnects.
     */
    public byte[] downloadBytes(String imageUrlStr) {
        LogHelper.d("blue", "down url =" + imageUrlStr, (StackTraceElement) null);
        HttpURLConnection conn = null;
        InputStream inputStream = null;
        try {
            URL url = new URL(imageUrlStr);
            conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("GET");
            conn.setConnectTimeout(15 * 1000);
            inputStream = conn.getInputStream();
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            byte[] data = new byte[2 * 1024 * 1024];
            int len = 0;
            while ((len = inputStream.read(data)) != -1) {
                baos.write(data, 0, len);
            }
            inputStream.close();
            return baos.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException ignored) {
                }
            }
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

}
