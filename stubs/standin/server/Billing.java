/*
 * Card payments of the voice service stand-in (VoiceApiServer): newprovisioncompany1e and
 * upgradeandroidrateplan charge a card through it. The stand-in has no payment processor, so the
 * only implementation here declines every card (VoiceApiServer.DECLINE_ALL); a test may pass its
 * own implementation with VoiceApiServer.setBilling to make a charge go through.
 */
package standin.server;

public interface Billing {

    /**
     * Charges amount (in currency) to the card. Returns null when the charge went through,
     * otherwise the reason it was declined, which the server passes on as ErrorDescription.
     */
    String charge(String cardNumber, String expirationMonth, String expirationYear,
            String securityCode, double amount, String currency);
}
