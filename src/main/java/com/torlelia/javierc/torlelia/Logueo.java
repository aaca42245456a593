/*
 * Carries one log entry's date string, device ID and observation text as a bean with getters and
 * setters, where the two-argument constructor fills in the date and device ID. Both activities
 * create one in logueo but write a separate map to the database.
 */
package com.torlelia.javierc.torlelia;

public class Logueo {

    private String fecha;
    private String deviceID;
    private String Observation;

    public Logueo(){ }

    public  Logueo (String fecha,String deviceID){

        this.fecha                  = fecha;
        this.deviceID               = deviceID;
        this.Observation            = Observation;

    }

    public String getFecha() {
        return fecha;
    }

    public void setFecha(String Fecha) {
        this.fecha = Fecha;
    }

    public String getDeviceID() {
        return deviceID;
    }

    public void setDeviceID(String DeviceID) {
        this.deviceID = DeviceID;
    }

    public String getObservation() {
        return Observation;
    }

    public void setObservation(String observation) {
        this.Observation = observation;
    }


}
