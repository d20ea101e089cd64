/*
 * Plain holder for one stored login row with a getter and setter per field and no checks. Until a
 * setter runs, id is 0 and the string fields are null.
 */
package makassar.dukcapil.id.kucataki;

/**
 * One row of the login table. MainActivity reads the user's level from the password column.
 */
public class Login {
    private long id;
    private String user;
    private String password;
    private String nama;
    private String idSurveyor;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getNama() {
        return nama;
    }

    public void setNama(String nama) {
        this.nama = nama;
    }

    public String getIdSurveyor() {
        return idSurveyor;
    }

    public void setIdSurveyor(String idSurveyor) {
        this.idSurveyor = idSurveyor;
    }
}
