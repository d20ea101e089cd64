package makassar.dukcapil.id.kucataki;

public class Servername {
    
    
    
    /**
     * The base URL ends with a slash, so callers append paths directly.
     */
    public String getServername(){
        return  "https://records-portal.example/petugas/";

    }

    public String getServernameDaftar(){
        return  "https://records-portal.example/";
    }
    
}
