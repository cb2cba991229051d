/*
 * Groups a CardMessage with a list of CardsInfo entries as two independent fields. The list is
 * held by reference and is null until set, so a reader must check it before iterating.
 */
package com.gg.framework.api.address.card_recognition;

import com.gg.framework.api.address.card_recognition.entity.CardMessage;
import com.gg.framework.api.address.card_recognition.entity.CardsInfo;

import java.util.List;

public class BusinessCardRecognitionResponse {
   private CardMessage message;
   private List<CardsInfo> cardsinfo;

    public CardMessage getMessage() {
        return message;
    }

    public void setMessage(CardMessage message) {
        this.message = message;
    }

    public List<CardsInfo> getCardsinfo() {
        return cardsinfo;
    }

    public void setCardsinfo(List<CardsInfo> cardsinfo) {
        this.cardsinfo = cardsinfo;
    }

}
