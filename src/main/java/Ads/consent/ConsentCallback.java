/*
 * Reports whether a request to show a consent or privacy options form ended in success or failure.
 */
package Ads.consent;

public interface ConsentCallback {
    void onFailure();

    void onSuccess();
}
