/*
 * Immutable event carrying the details of a device to add: name, gid, account, password and device
 * id. The constructor sets each value once, and with no setters the getters only read them back.
 */
package com.pritevo.smartretail.server.event;

public class AddDevEent
{
    private String name;
    private String gid;
    private String acc;
    private String pwd;
    private String devid;

    public AddDevEent(String name, String gid, String acc, String pwd, String devid)
    {
        this.name = name;
        this.gid = gid;
        this.acc = acc;
        this.pwd = pwd;
        this.devid = devid;
    }

    public String getName()
    {
        return name;
    }

    public String getGid()
    {
        return gid;
    }

    public String getAcc()
    {
        return acc;
    }

    public String getPwd()
    {
        return pwd;
    }

    public String getDevid()
    {
        return devid;
    }

}
