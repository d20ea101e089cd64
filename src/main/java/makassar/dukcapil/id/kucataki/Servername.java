package makassar.dukcapil.id.kucataki;

public class Servername {
    
    
    
    /**
     * The base URL ends with a slash, so callers append paths directly. The system property
     * kucataki.server points the app at another server.
     */
    public String getServername(){
        return  getServernameDaftar() + "petugas/";

    }

    public String getServernameDaftar(){
        return  System.getProperty("kucataki.server", "https://records-portal.example/");
    }
    
}
