/*
 * Immutable holder for one purchasable theme: a string id, a theme id, a price, a radio button id
 * and a display name, each set once by the constructor.
 */
package com.alritec.cubicscube3dfullhd.controller.treasure;

import java.io.Serializable;

public class ThemeToBuy implements Serializable {

    /**
     * All fields are boxed, so any may be null; the getters return them as given.
     */
    private String id;
    private Integer themeId;
    private Integer price;
    private Integer radioButtonId;
    private String name;

    public ThemeToBuy(String id, Integer themeId, Integer price, Integer radioButtonId, String name) {
        this.id = id;
        this.themeId = themeId;
        this.price = price;
        this.radioButtonId = radioButtonId;
        this.name = name;
    }
    public String getId() {
        return id;
    }

    public Integer getThemeId() {
        return themeId;
    }

    public Integer getPrice() {
        return price;
    }

    public Integer getRadioButtonId() {
        return radioButtonId;
    }

    public String getName() {
        return name;
    }
}
