/*
 * Returns fixed base URLs; callers append API paths straight after the trailing slash.
 */
package makassar.dukcapil.com.dukcapil_makassar;

public class Servername {
    public String getServername(){
        return "https://registry.example/petugas/";
    }
    public String getServernameDaftar(){
        return "https://registry.example/";
    }
}
