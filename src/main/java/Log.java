/**
 * Holds a date string and a device ID as a plain bean, with a no-argument constructor and a getter
 * and setter for each field.
 */
public class Log {

    private String Fecha;
    private String DeviceID;

    public Log(){ }

    public  Log (String Fecha, String DeviceID){

        this.Fecha      = Fecha;
        this.DeviceID   = DeviceID;

    }


    public String getFecha() {
        return Fecha;
    }

    public void setFecha(String Fecha) {
        this.Fecha = Fecha;
    }

    public String getDeviceID() {return DeviceID;}

    public void setDeviceID(String DeviceID) {
        this.DeviceID = DeviceID;
    }


}
