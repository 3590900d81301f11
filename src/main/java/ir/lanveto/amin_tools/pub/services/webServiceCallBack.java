/*
 * A listener with one hook for errors and one for completion, each receiving a message string.
 */
package ir.lanveto.amin_tools.pub.services;

public interface webServiceCallBack {

    public void onError(String message);

    public void onComplete(String message);
}
