package makassar.dukcapil.com.dukcapil_makassar;

public class Servername {
    public String getServername(){
        // Keep the trailing slash, because callers append paths like "api/kkmobile.php" directly.
        String namaserver="https://registry.example/petugas/";
        return namaserver;
    }
    public String getServernameDaftar(){
        String namaserver="https://registry.example/";
        return namaserver;
    }
}
