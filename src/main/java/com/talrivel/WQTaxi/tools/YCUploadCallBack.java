/*
 * Callback pair reporting an upload's result data or its failure.
 */
package com.talrivel.WQTaxi.tools;

public interface YCUploadCallBack {

    public void uploadSuccess(Object data);

    public void uploadFailed(Exception e);
}
