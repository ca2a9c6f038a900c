package lorlalor.plc;

import java.util.Vector;

import myspeedserver.server.AppletConfigField;
import myspeedserver.server.Boot;
import myspeedserver.server.DatabaseField;
import myspeedserver.server.DetailFile;
import myspeedserver.server.HttpResponse;
import myspeedserver.server.IPlugin;
import myspeedserver.server.KeyValueLine;
import myspeedserver.server.MySpeedClient;
import myspeedserver.server.TestSpecConfigField;

/**
* The PLC test plug-in.
*/
public class plc extends IPlugin {
    /**
     * The plugin's name (in this case, 'plc').
     */
    public String getName() { return "plc"; }

    /**
     * A short description for the plugin.
     */
    public String getDescription() { return
    		"The PLC test detects problems on the local ring main network."; }

    /**
     * A longer name for the plugin.
     */
    public String getDisplayName() { return "PLC"; }

    /**
     * The short test name.
     */
    public String getShortDisplayName() { return "MyPLC"; }
    /**
     * Return the database mask for results of this plug-in.
     */
    public static final short DB_PLC = 0x000D;
    /**
     * The database results of this plug-in are tagged with this mask.
     */
    public short getDatabaseMask() { return DB_PLC; }
    
    /**
     * Return the build number for this plug-in.
     */
    public int getBuildNumber() { return 1; }

    /**
     * Return the minimum server build required for this plugin to work properly.
     */
    public int getMinRequiredServerVersion() { return -1; }

    /**
     * Return HTML text to be used in the plug-in configuration section for applets.
     */
    public String getAppletConfigText() { return ""; }

    /* Server configuration read/write functions */
    /**
     * Called in order to set server configuration text; this plug-in has no server configuration.
     */
    public void setServerConfig(KeyValueLine keyValueLine) { 
    }

    /**
     * This plug-in has no server configuration to write out.
     */
    public String[][] getServerConfig() {
    	// A null result means there are no server configuration entries to write.
    	return null;
    }
    
    /* Plug-in life cycle functions */
    /**
     * Called on system startup. Return true if successful, false otherwise.
     */
    protected boolean startup() { return true; }

    /**
     * Called on shutdown. Return true if successful, false otherwise. 
     */
    protected boolean shutdown() { return true; }
    
    /**
     * Called when the server starts. Return true if successful, false otherwise.
     */
    public boolean startServer() { return true; }		// called on server start

    /**
     * Called when the server stops. Return true if successful, false otherwise. 
     */
    public boolean stopServer() { return true; }

    /** 
     * Called when a config change is made; nothing to reconfigure here.
     */	 
    public void reconfigureServer() { }

    /** 
     * Return list of MSS options; this plug-in has none.
     */
    public Object[][] getMSSOptions() { return null; }
    /* End of life cycle functions */
    

    
   /* Database support */
    /**
     * The database fields in which the results of this test are stored.
     */
    private final DatabaseField m_fieldMaxJitter = new DatabaseField(this, "jittermax" , "Max delay variance"  ,
    		"The connection's max delay variance",
    		"ms", (short) 2, 10 , 100, false, 0);
    
    private final DatabaseField m_fieldAvgJitter = new DatabaseField(this, "jitterav" , "Avg delay variance"  ,
    		"The connection's average delay variance",
    		"ms", (short) 5, 10 , 100, false, 1);

    /**
     * The COS fields are the only ones built with true in this argument position.
     */
    private final DatabaseField m_fieldCOS = new DatabaseField(this, "cos" , "Consistency of service"  ,
    		"How consistent the data rate is",
    		"%", (short) 5, 70 , 35, true, 1);
    
    private final DatabaseField m_fieldLostPackets = new DatabaseField(this, "lostpackets" , "Lost packets"  ,
    		"Number of lost packets in the test",
    		"", (short) 2, 10 , 100, false, 0);
    
    private final DatabaseField m_fieldLoss = new DatabaseField(this, "loss" , "Percent lost"  ,
    		"Percentage of packets lost",
    		"%", (short) 5, 5 , 10, false, 1);
    
    private final DatabaseField m_fieldContLoss = new DatabaseField(this, "contlostpackets" , "Contiguous loss"  ,
    		"Max contiguous lost packets",
    		"", (short) 2, 5 , 10, false, 0);
    
    private final DatabaseField m_fieldDistLossPackets = new DatabaseField(this, "distlostpackets" , "Loss distribution"  ,
    		"Max loss distrubution window",
    		"", (short) 2, 5 , 10, false, 0);
    
    private final DatabaseField m_fieldDistLoss = new DatabaseField(this, "distloss" , "Loss distribution %"  ,
    		"Max loss distrubution window (% of window)",
    		"%", (short) 5, 5 , 10, false, 1);
    
    private final DatabaseField m_fieldOrderPackets = new DatabaseField(this, "norderpackets" , "Pkts out of order"  ,
    		"Number of packets which arrived out-of-order",
    		"", (short) 2, 100 , 200, false, 0);
    
    private final DatabaseField m_fieldOrder = new DatabaseField(this, "norder" , "% out of order"  ,
    		"Percentage of packets which arrived out-of-order",
    		"", (short) 5, 5 , 10, false, 1);
    
    private final DatabaseField m_fieldEchoPackets = new DatabaseField(this, "echopackets" , "Echoed packets"  ,
    		"Number of packets which were echoed",
    		"", (short) 2, 5 , 100, false, 0);
    
    private final DatabaseField m_fieldPacketEcho = new DatabaseField(this, "packetecho" , "Echo %"  ,
    		"Percentage of packets which were echoed",
    		"%", (short) 5, 1 , 5, false, 1);
    
    
    /**
     * The fields from here through m_fieldAggPacketEcho are the aggregated counterparts of the
     * fields above, under their own "agg" keys.
     */
    private final DatabaseField m_fieldAggMaxJitter = new DatabaseField(this, "aggjittermax" , "Agg max delay variance"  ,
    		"The connection's max delay variance (aggregated)",
    		"ms", (short) 2, 10 , 100, false, 0);
    
    private final DatabaseField m_fieldAggMaxCOS = new DatabaseField(this, "aggmaxcos" , "Agg max COS"  ,
    		"The maximum consistency of service (aggregated)",
    		"%", (short) 5, 70 , 35, true, 1);
 
    private final DatabaseField m_fieldAggMinCOS = new DatabaseField(this, "aggmincos" , "Agg min COS"  ,
    		"The minimum consistency of service (aggregated)",
    		"%", (short) 5, 70 , 35, true, 1);
    
    private final DatabaseField m_fieldAggLostPackets = new DatabaseField(this, "agglostpackets" , "Agg lost packets"  ,
    		"Number of lost packets in the test (aggregated)",
    		"", (short) 2, 10 , 100, false, 0);
    
    private final DatabaseField m_fieldAggLoss = new DatabaseField(this, "aggloss" , "Percent lost"  ,
    		"Agg percentage of packets lost (aggregated)",
    		"%", (short) 5, 5 , 10, false, 1);
    
    private final DatabaseField m_fieldAggContLossPackets = new DatabaseField(this, "aggcontlostpackets" , "Agg contiguous lost packets"  ,
    		"Max contiguous lost packets (aggregated)",
    		"", (short) 2, 5 , 10, false, 0);
    
    private final DatabaseField m_fieldAggDistLossPackets = new DatabaseField(this, "aggdistlostpackets" , "Agg loss distribution"  ,
    		"Max loss distrubution window (aggregated)",
    		"", (short) 2, 5 , 10, false, 0);
    
    private final DatabaseField m_fieldAggDistLoss = new DatabaseField(this, "aggdistloss" , "Agg loss distribution %"  ,
    		"Max loss distrubution window (% of window, aggregated)",
    		"%", (short) 5, 5 , 10, false, 1);
    
    private final DatabaseField m_fieldAggOrderPackets = new DatabaseField(this, "aggnorderpackets" , "Agg pkts out of order"  ,
    		"Number of packets which arrived out-of-order (aggregated)",
    		"", (short) 2, 100 , 200, false, 0);
    
    private final DatabaseField m_fieldAggOrder = new DatabaseField(this, "aggnorder" , "Agg % out of order"  ,
    		"Percentage of packets which arrived out-of-order (aggregated)",
    		"", (short) 5, 5 , 10, false, 1);
    
    private final DatabaseField m_fieldAggEchoPackets = new DatabaseField(this, "aggechopackets" , "Agg echoed packets"  ,
    		"Number of packets which were echoed (aggregated)",
    		"", (short) 2, 5 , 100, false, 0);
    
    private final DatabaseField m_fieldAggPacketEcho = new DatabaseField(this, "aggpacketecho" , "Agg echo %"  ,
    		"Percentage of packets which were echoed (aggregated)",
    		"%", (short) 5, 1 , 5, false, 1);
    
    /**
     * The remaining fields hold Ethernet receive error counts.
     */
    private final DatabaseField m_fieldEthFTL = new DatabaseField(this, "ethrxftl" , "Frames too large"  ,
    		"Ethernet received frames too large",
    		"", (short) 2, 1 , 10, false, 0);
    
    private final DatabaseField m_fieldEthNOA = new DatabaseField(this, "ethrxnoal" , "Non aligned frames"  ,
    		"Ethernet received non octet aligned frames",
    		"", (short) 2, 1 , 10, false, 0);
    
    private final DatabaseField m_fieldEthSF = new DatabaseField(this, "ethrxsf" , "Short frames"  ,
    		"Ethernet received short frames",
    		"", (short) 2, 1 , 10, false, 0);
    
    private final DatabaseField m_fieldEthCRCErr = new DatabaseField(this, "ethrxcrcerr" , "CRC Errors"  ,
    		"Ethernet received CRC errors",
    		"", (short) 2, 1 , 10, false, 0);
    
    private final DatabaseField m_fieldEthOvr = new DatabaseField(this, "ethrxovr" , "Overruns"  ,
    		"Ethernet received overruns",
    		"", (short) 2, 1 , 10, false, 0);
    
    private final DatabaseField m_fieldEthTrunc = new DatabaseField(this, "ethrxtrunc" , "Truncated frames"  ,
    		"Ethernet received frames truncated",
    		"", (short) 2, 1 , 10, false, 0);
    
    /**
     * Only the fields listed here are returned by getDatabaseFields, so a new DatabaseField must
     * be added to this array as well. The array has to stay below the fields it names, because
     * Java rejects a forward reference in a field initializer.
     */
    private final DatabaseField[] m_fields = 
    	{ m_fieldMaxJitter, m_fieldAvgJitter, m_fieldCOS, m_fieldLostPackets, m_fieldLoss, m_fieldContLoss,
    	  m_fieldDistLossPackets, m_fieldDistLoss, m_fieldOrderPackets, m_fieldOrder, m_fieldEchoPackets,
    	  m_fieldPacketEcho, m_fieldAggMaxJitter, m_fieldAggMaxCOS, m_fieldAggMinCOS, m_fieldAggLostPackets, 
    	  m_fieldAggLoss, m_fieldAggContLossPackets, m_fieldAggDistLossPackets, m_fieldAggDistLoss, m_fieldAggOrderPackets,
    	  m_fieldAggOrder, m_fieldAggEchoPackets, m_fieldAggPacketEcho, m_fieldEthFTL, m_fieldEthNOA, m_fieldEthSF,
    	  m_fieldEthCRCErr, m_fieldEthOvr, m_fieldEthTrunc
    	};
    
    /** Return the array of database fields */
    public DatabaseField[] getDatabaseFields() { return m_fields; }

    /* End of database support */

    
    /* Test spec and parsing */
    /**
     * The fields of the test configuration; the first argument is the field's ID.
     */
	private final TestSpecConfigField m_testTarget = new TestSpecConfigField(this, "target"  ,
		2, "");
	
	/**
	 * The defaults are given as strings: a payload size of 30, a packet rate of 100 and 1000 total
	 * packets.
	 */
	private final TestSpecConfigField m_testPayloadSize = new TestSpecConfigField(this, "payloadsize"  ,
		1, "30");
    
    private final TestSpecConfigField m_testPacketRate = new TestSpecConfigField(this, "packetrate"  ,
		1, "100");
    
    private final TestSpecConfigField m_testTotalPackets = new TestSpecConfigField(this, "totalpackets"  ,
		1, "1000");
 
    /**
     * The default consolidation interval is 1000.
     */
    private final TestSpecConfigField m_testConsolidationInterval = new TestSpecConfigField(this, "consolidationinterval"  ,
		1, "1000");
    
    /**
     * The default loss distribution window is 100.
     */
    private final TestSpecConfigField m_testLossDistributionWindow = new TestSpecConfigField(this, "lossdistributionwindow"  ,
		1, "100");
    
    /**
     * Only the fields listed here are returned by getTestSpecConfigFields, so a new test spec
     * field must be added here too. This array must likewise stay below its entries.
     */
    private final TestSpecConfigField[] m_testFields = 
    	{m_testTarget, m_testPayloadSize, m_testPacketRate, m_testTotalPackets,
    	 m_testConsolidationInterval, m_testLossDistributionWindow
    	};
    
    /** Return the array of test spec config fields */
    public TestSpecConfigField[] getTestSpecConfigFields() { return m_testFields; }
    /* End of test spec */
    
    
    /* Web UI plug-in functions */
    /**
     * Get substitutions for HTML results. There are none, so null is returned.
     */
    public String[][] getDatabaseResultSubstitutions(DetailFile file, boolean html) {
    	// A null result means there are no substitutions for either HTML or plain output.
    	return null;
	}
    
    /**
     * Handles the plug-in's own web requests (the jitter graph and table).
     * Return null if the request is not for this plug-in.
     * @param client MySpeedClient running this request
     * @param urlTarget what file was requested 
     * @param urlFields url arguments
     * @param postedInfo posted data
     * @param cookies cookies used for the permission check
     * @return an HttpResponse
     */
    public HttpResponse getHttpResponse(MySpeedClient client, String urlTarget, KeyValueLine urlFields,
    		Vector postedInfo, Vector cookies) {
        /* If request is for the graph of jitter, caller will be an account user */
        if (urlTarget.equals("/graph.gif")) {
        	// Both branches check permission before reading any parameter. A positive result ends
        	// the request at once, and the value goes back in bytesWritten rather than as an HTTP
        	// status.
        	int authErr = client.doPermission(cookies, urlTarget, 16);
            if (authErr > 0) { HttpResponse hr = new HttpResponse(); hr.bytesWritten = authErr; return hr; }
            // Both IDs default to 0. A missing or non-numeric "id" or "serverid" leaves the
            // default in place instead of failing the request.
            long fileID = 0; int serverID = 0;
        	try {
        		String fileIDField = (String)urlFields.get("id");
        		fileID = Long.parseLong(fileIDField);
        	}
        	catch (Exception x) { }
        	try {
        		String serverIDField = (String)urlFields.get("serverid");
        		serverID = Integer.parseInt(serverIDField);
        	}
        	catch (Exception x) { }
    		// An id of 0 skips the database lookup entirely, so a missing or unparsable id ends in
    		// a 404 below.
    		DetailFile dfile = (fileID == 0) ? null : Boot.getDatabase().getDetailFile(fileID, serverID);
    		
    		// The graph reads the loss series as strings, while the table reads the same "dloss"
    		// key as booleans.
    		float[] jitterDetail = (dfile == null) ? null : dfile.getKeyAsFloatArray("djtr");
    		String[] lossDetail = (dfile == null) ? null : dfile.getKeyAsStringArray("dloss");
    		// With no detail file, or no "gap" key in it, the consolidation interval passed to the
    		// graph is 0.
    		int consolidationInterval = (dfile == null) ? 0 : dfile.getKey("gap", 0);
    		
            // These are the image dimensions used when "w" or "h" is missing or non-numeric.
            int width = 640;
            int height = 480;

            try { width = Integer.parseInt((String)urlFields.get("w")); } catch (Exception x) {;}
            try { height = Integer.parseInt((String)urlFields.get("h")); } catch (Exception x) {;}
            // Both series must be present. Either one missing gives a 404, even when the detail
            // file exists.
            if (jitterDetail == null || lossDetail == null) {
            	return new HttpResponse(404);
            }
            else {
                // The "l" parameter picks the graph mode and defaults to "jitter". A value of "y"
                // is treated as "jitter" too.
                String mode = (String)urlFields.get("l", "jitter");
                if ("y".equals(mode)) mode = "jitter";
                // The "r" parameter defaults to "y", so graphRecv is true unless a different value
                // is given.
                boolean graphRecv = "y".equals(urlFields.get("r", "y"));
                PLCGraph graph = new PLCGraph(jitterDetail, lossDetail, consolidationInterval);
                byte[] image = graph.drawVoIPGraph(width, height, mode, graphRecv, "Packet #",
                		"log".equals(urlFields.get("scale")));
                // If drawing yields no image, the response is a 404 rather than an empty GIF.
                return image == null ? new HttpResponse(404) :
                					 new HttpResponse(200, "image/gif", image);
            }
    	}
        else if (urlTarget.equals("/voiptable"))
        {
        	// This is the same permission and ID handling as the graph branch, so a change to one
        	// should be made in both.
        	int authErr = client.doPermission(cookies, urlTarget, 16);
            if (authErr > 0) { HttpResponse hr = new HttpResponse(); hr.bytesWritten = authErr; return hr; }
            long fileID = 0; int serverID = 0;
        	try {
        		String fileIDField = (String)urlFields.get("id");
        		fileID = Long.parseLong(fileIDField);
        	}
        	catch (Exception x) { }
        	try {
        		String serverIDField = (String)urlFields.get("serverid");
        		serverID = Integer.parseInt(serverIDField);
        	}
        	catch (Exception x) { }
    		DetailFile dfile = (fileID == 0) ? null : Boot.getDatabase().getDetailFile(fileID, serverID);
        	// The Excel format changes only the content type. The body is the same tab-separated
        	// text either way.
        	boolean excel = "excel".equals(urlFields.get("format"));
    		float[] jitterDetail = (dfile == null) ? null : dfile.getKeyAsFloatArray("djtr");
    		boolean[] lossDetail = (dfile == null) ? null : dfile.getKeyAsBooleanArray("dloss");
            if (jitterDetail == null || lossDetail == null) {
            	return new HttpResponse(404);
            }
            else {
            	// Output is one row per jitter sample, tab-separated with CRLF line endings, and
            	// packet numbers start at 0.
            	StringBuffer sb = new StringBuffer();
            	sb.append("Packet #\tJitter\r\n");
            	for (int i = 0; i < jitterDetail.length; i++) {
            		// A packet marked lost in "dloss" is written as "-" in place of its jitter
            		// value.
            		sb.append(i + "\t" + (lossDetail[i] ? "-" : jitterDetail[i] + "") + "\r\n");
            	}
                return new HttpResponse(200, excel ? "application/vnd.ms-excel" : "text/plain", sb.toString());
            }
    	}
        // Returning null means the request is not for this plug-in and lets other handlers take
        // it.
        return null;
    }

    /**
     * Get list of applet configuration fields (if any). Null means none.
     */
    public AppletConfigField[] getAppletConfigFields() { return null; }

    /**
     * Return list of name of tabs for this plugin.
     * Null means none.
     */
    public String[] getAppletTabs() { return null; }
    
    /**
     * Return list of names of tests for this applet.
     *  Null means none.
     * @return String[]
     */
    public String[] getAppletTests() { return null; }

    /**
     * Get the friendly name of the agent test.
     */
    public String getAgentTestFriendlyName() { return "MyPLC test"; }
}
