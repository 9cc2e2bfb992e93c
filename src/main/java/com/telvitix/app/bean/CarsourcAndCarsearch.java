/*
 * Pairs one ObraVik car source with one CarSearch request in a single holder. Either reference may
 * be null, and nothing here links the two.
 */
package com.telvitix.app.bean;

public class CarsourcAndCarsearch {
    private ObraVik obraVik;//车源
    private CarSearch carSearch;//求购

    public ObraVik getObraVik() {
        return obraVik;
    }

    public void setObraVik(ObraVik obraVik) {
        this.obraVik = obraVik;
    }

    public CarSearch getCarSearch() {
        return carSearch;
    }

    public void setCarSearch(CarSearch carSearch) {
        this.carSearch = carSearch;
    }
}
