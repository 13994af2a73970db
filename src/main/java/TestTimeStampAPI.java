/*
 * Runs a timestamp client round trip from main. It hashes input and points one TimeStampApi
 * instance at a timestamp server. It prints the server time, requests a timestamp token over the
 * hash, loads two Base64 certificates into the instance, then verifies the token against the same
 * hash and prints the time read from the token. The server setting and the certificates live in
 * that one instance, so the calls go through it in this order. Any exception from any step reaches
 * the single catch and is printed.
 */
import com.secease.security.tools.TimeStampApi;

public class TestTimeStampAPI {

	public static void main(String[] args) 
	{
		try
		{				
			String url = "http://127.0.0.1/TS/TimeStamp";
            
            // The two Base64 certificate strings take effect only at the setTimeStampB64Cert calls
            // below; nothing uses them before then.
            String rootcert = "MIICUTCCAbqgAwIBAgIQAX9sy7jxRpR63WwMK6HSATANBgkqhkiG9w0BAQUFADBWMTEwLwYDVQQKHigAaQBUAHIAdQBzAGMAaABpAG4AYQAgAEMAbwAuACwAIABMAHQAZAAuMSEwHwYDVQQDHhgAVABlAHMAdAAgAFIAbwBvAHQAIABDAEEwHhcNMDgwODIxMDAwMDAwWhcNMTgwODE4MjM1OTU5WjBWMTEwLwYDVQQKHigAaQBUAHIAdQBzAGMAaABpAG4AYQAgAEMAbwAuACwAIABMAHQAZAAuMSEwHwYDVQQDHhgAVABlAHMAdAAgAFIAbwBvAHQAIABDAEEwgZ8wDQYJKoZIhvcNAQEBBQADgY0AMIGJAoGBANJNA+moR3Zg3sfMjmyWKoz6gGQFkr4i/3EclnOL/EKbJXikB2DeSpS3xPd5HlzckE1vs1MvJEcsYPaTbFY2dvAnaN5IKQKFyQZr8Ir8JfIGNvBGO7FOEZDiOceyO8EQ02LfKEMGW/uUc1A5MyzY/xtRMVrda41GBJinvae8dfqdAgMBAAGjIDAeMAwGA1UdEwQFMAMBAf8wDgYDVR0PAQH/BAQDAgEGMA0GCSqGSIb3DQEBBQUAA4GBAHwFAvFRFWj1IcLVhdBJ4XL96Q6cWhFvkuHk+4YPRddBHKI/gabtJaUSWIjwJoGBneKq5sz5NIw2azRsgZT+IRbIYt6eE/0WdriFrPQ+2fhu/01177aRiRF+X5mma/qZAmLAHq+65mZksSrfdIQLP/FufeeuauYi7MDzPfoaTSF+";
            String cacert = "MIICojCCAgugAwIBAgIQAS7IrjYAkiXgpTSUwZHOATANBgkqhkiG9w0BAQUFADBWMTEwLwYDVQQKHigAaQBUAHIAdQBzAGMAaABpAG4AYQAgAEMAbwAuACwAIABMAHQAZAAuMSEwHwYDVQQDHhgAVABlAHMAdAAgAFIAbwBvAHQAIABDAEEwHhcNMDgwODIxMDAwMDAwWhcNMTgwODE4MjM1OTU5WjCBkzExMC8GA1UECh4oAGkAVAByAHUAcwBjAGgAaQBuAGEAIABDAG8ALgAsACAATAB0AGQALjE7MDkGA1UECx4yAFQAZQBjAGgAbgBvAGwAbwBnAHkAIABTAGUAcgB2AGkAYwBlACAAQwBlAG4AdABlAHIxITAfBgNVBAMeGABUAGUAcwB0ACAAVQBzAGUAcgAgAEMAQTCBnzANBgkqhkiG9w0BAQEFAAOBjQAwgYkCgYEAzMbLbJ+n99wtjTXI/04TaTZqdGvXIKB5JccRiMrbIMk1IL0dqeD4QtTLi499IZpIdLbFBUy2y2J35bHByX3YF98ieiFp5miFwrjoLnqEPmgi5FCaPA92urBD1svkM/NrwHGbvqeLV/3dI3UVDcEf6VxPpaeHElceqMwt8l19WikCAwEAAaMzMDEwDwYDVR0TBAgwBgEB/wIBADALBgNVHQ8EBAMCAQYwEQYJYIZIAYb4QgEBBAQDAgAHMA0GCSqGSIb3DQEBBQUAA4GBAEW9e67Fa1OqAE9sjsr2wtgaCkkQJl52jiXV0PmcriwiuOD7IGdDkbWGW8MLr9M8UwphHrfrim+MxhnUBQ4PFCWWX7nXbbcvvuClvdIKjDTctwPgSh9JjCZ4Os42mLtGcY/Uub8d/oaKF6w80g0hwkD1VHcs4YsLsaZV9UnVT5Y3";
           
			//取数据hash
			String content = "abcdefghijklmnopqrstuvwxyz";
			byte[] hashData = TimeStampApi.getHash(content);
            hashData = TimeStampApi.getFileHash("C:\\1\\1.enc");
            
			TimeStampApi ica = new TimeStampApi();
            
            //设置服务地址
			ica.setTimeStampServerUrl( url, null, null );
            
            String time = ica.getTSSystemTime();
            
            System.out.println("获取当前标准时间:"+time);
            
			//申请时间戳签名
			byte[ ] tsTokenDER = ica.addTimeStamp(hashData);
            
            //载入时间戳服务器的信任证书
			ica.setTimeStampB64Cert(rootcert);
			// Both certificates are added to the instance after the token request but before
			// verifyTimeStamp, the only call here that follows them.
			ica.setTimeStampB64Cert(cacert);
            
			//验证签名时间戳的有效性
			boolean bRtn = ica.verifyTimeStamp(tsTokenDER, hashData);
			// A failed verification only changes the printed message; the run goes on, and the
			// time is still extracted from the token below.
			if( bRtn != true){
                System.out.println("验证时戳签名失败");
            }else{
				System.out.println("验证时戳签名成功");
            }
			//取签名中的时间
			String strTime = ica.getTimeFromTimeStamp(tsTokenDER, null);
			System.out.println("时间戳中的时间:"+strTime);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
    
}
