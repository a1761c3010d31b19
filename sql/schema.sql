create table if not exists t_bas_extenderp (
    fid bigint primary key,
    fnumber varchar(50)
);

create table if not exists t_bas_imageconfig (
    fid bigint primary key,
    fnumber varchar(50),
    fenable varchar(1),
    fimagesystermip varchar(100),
    fimageport varchar(20),
    fclientid varchar(100),
    fclientsecret varchar(100),
    fisrandom varchar(1),
    fexternalerpid bigint
);

create table if not exists t_bas_imageconfig_l (
    fid bigint,
    flocaleid varchar(10),
    fname varchar(100),
    fsimplename varchar(100)
);

create table if not exists t_bas_imageremind (
    fid bigint primary key,
    fmessagechannel varchar(100)
);

create table if not exists t_bas_imageexpire_channel (
    fpkid bigint primary key,
    fid bigint,
    fbasedataid bigint
);

create table if not exists t_bas_imagestrategy (
    fid bigint primary key,
    fnumber varchar(50),
    flevel int
);

create table if not exists t_bas_imastrategyorg (
    fpkid bigint primary key,
    fid bigint
);

create table if not exists t_bas_imastrategybill (
    fpkid bigint primary key,
    fid bigint
);

create table if not exists t_bas_invoice (
    fid bigint primary key,
    finvoicetype varchar(10),
    findexfield varchar(255)
);

create table if not exists t_bas_invoicekey (
    fid bigint,
    finvoicekey varchar(50),
    finvoicevalue varchar(255)
);
